package unnamed;

import com.raltador.Settings;

final class IconViewAction implements Action {
  private MainMenu peer;
  
  IconViewAction(MainMenu page) {
    peer = page;
  }

  public final void execute() {
    // Persists the flag before calling the peer's showGrid.
    Settings.listView = false;
    Settings.save();
    peer.showGrid();
  }
}
