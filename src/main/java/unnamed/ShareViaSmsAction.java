/*
 * Creates a new SmsSendForm prefilled with the localized SMS Content text, titles it Recommend and
 * shows it with the peer's self().
 */
package unnamed;

final class ShareViaSmsAction implements Action {
  private MainMenu peer;
  
  ShareViaSmsAction(MainMenu page) {
    peer = page;
  }

  public final void execute() {
    SmsSendForm sendForm = new SmsSendForm(null, Localizer.localize("SMS Content"));
    sendForm.setTitle(Localizer.localize("Recommend"));
    AppState.getStateHandler().show(sendForm, peer.self());
  }
}
