package unnamed;

import com.raltador.Settings;

final class DisableFlagAction implements Action {
  private MainMenu peer;
  
  DisableFlagAction(MainMenu page) {
    peer = page;
  }

  public final void execute() {
    // Persists the flag before calling the peer's showGrid.
    Settings.listView = false;
    Settings.save();
    peer.showGrid();
  }
}
