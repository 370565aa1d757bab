package unnamed;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.TextField;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import com.raltador.AppResources;

/**
 * Form that sends a text message through WMA. It is built at start-up even without WMA, so the
 * messaging classes are touched only when Send runs.
 */
public final class SmsSendForm extends ChatScreen implements Runnable {
	private TextInputItem numberField;
	private TextInputItem bodyField;

	public SmsSendForm() {
		this(null, null);
	}

	public SmsSendForm(String number, String body) {
		// An "sms:" link address loses its scheme, so "sms:12345" fills the number field with
		// "12345".
		if (number != null && number.startsWith("sms:")) {
			number = number.substring(4);
		}
		setTitle(Localizer.localize("SMS"));
		numberField = new TextInputItem(Localizer.localize("Number"), number, 1024,
				TextField.PHONENUMBER, 1, font);
		addItem(numberField);
		bodyField = new TextInputItem(null, Localizer.localize("Content"), body, 1024, TextField.ANY, 3, font);
		addItem(bodyField);
		setText(Localizer.localize("Send"));
		setHint(Localizer.localize("Back"));
	}

	/** The Send key: both fields must be filled. */
	public final boolean refresh() {
		if (TextUtil.isEmpty(numberField.getText()) || TextUtil.isEmpty(bodyField.getText())) {
			AppResources.dictScreen.showMessage(Localizer.localize("The form contents is empty."));
		} else {
			// The send runs off the caller's thread because opening and sending on a connection
			// can block.
			new Thread(this).start();
		}
		return true;
	}

	public final void run() {
		try {
			MessageConnection c = (MessageConnection) Connector.open("sms://" + numberField.getText());
			Message m = c.newMessage(MessageConnection.TEXT_MESSAGE);
			((TextMessage) m).setPayloadText(bodyField.getText());
			c.send(m);
			c.close();
			AppResources.dictScreen.showMessage(Localizer.localize("Send success."));
			goBack();
		} catch (Throwable e) {
			e.printStackTrace();
			AppResources.dictScreen.showMessage(Localizer.localize("Send failed."));
		}
	}
}
