package unnamed;

import com.raltador.Settings;

final class EnableFlagAction implements Action {
  private MainMenu peer;
  
  EnableFlagAction(MainMenu page) {
    peer = page;
  }

  public final void execute() {
    // Persists the flag before calling the peer's showList.
    Settings.listView = true;
    Settings.save();
    peer.showList();
  }
}
