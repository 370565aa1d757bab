/*
 * Timer task that ends a popup message: it marks the MessagePopup hidden with its timer off, then
 * shows the oldest queued message or, when none is queued, redraws.
 */
package unnamed;

import java.util.TimerTask;

final class QueueTask extends TimerTask {
    private MessagePopup owner;

    QueueTask(MessagePopup messagePopup) {
        this.owner = messagePopup;
    }

    public final void run() {
        this.owner.hidden = true;
        this.owner.timerActive = false;
        if (MessagePopup.getMessages(this.owner).size() > 0) {
            try {
                String message = (String)MessagePopup.getMessages(this.owner).elementAt(0);
                MessagePopup.getMessages(this.owner).removeElementAt(0);
                MessagePopup.showNext(this.owner, message, false);
            }
            catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            Thread.yield();
            AppState.getStateHandler().update();
        }
    }
}
