package unnamed;

import com.raltador.Settings;

final class ListViewAction implements Action {
  private MainMenu peer;
  
  ListViewAction(MainMenu page) {
    peer = page;
  }

  public final void execute() {
    // Persists the flag before calling the peer's showList.
    Settings.listView = true;
    Settings.save();
    peer.showList();
  }
}
