package unnamed;

import com.raltador.AppResources;

/**
 * Action that shows the home screen.
 */
final class ShowHomeAction implements Action {

  /**
   * The media player screen argument is ignored; the same home screen is always shown.
   */
  ShowHomeAction(MediaPlayerScreen mediaPlayerScreen) {
  }

  public final void execute() {
    AppState.getStateHandler().setRoot(AppResources.homeScreen);
  }
}
