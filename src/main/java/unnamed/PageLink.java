package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Displayable;

/**
 * A link on a page: the text segments and images between its open and close tags. kind 1 goes
 * back, kind 2 is media the handset plays itself; tel:, sms: and mms: go to the phone.
 */
public final class PageLink extends ViewItem {
	private String action;
	private byte kind;

	public PageLink(String action, byte kind) {
		this.action = action;
		this.kind = kind;
	}

	/** The first call sets the index; every call counts one more item of the link. */
	public final void setIndex(int n) {
		if (count++ == 0) {
			index = n;
		}
	}

	/** -1 while the link holds no item, so the page drops it. */
	public final int getKind() {
		return count == 0 ? -1 : kind;
	}

	public final void populate(OffsetGraphics g, Vector items) {
	}

	public final void show(BrowserScreen s, Displayable previous) {
		if (kind == 1) {
			s.handleBack();
		} else if (action.startsWith("tel:")) {
			s.dialNumber(action);
		} else if (action.startsWith("sms:")) {
			if (WirelessSupport.isMessagingSupported()) {
				s.sendText(action, null);
			} else {
				ChatScreen.sendSms(action);
			}
		} else if (action.startsWith("mms:")) {
			s.sendMms(action);
		} else if (kind == 2) {
			MediaPlayerScreen p = MediaPlayerFactory.createPlayer();
			if (p == null) {
				s.confirmDownload(action, action.substring(action.lastIndexOf('/') + 1));
			} else {
				p.open(action, s.self(), null);
				p.play();
			}
		} else {
			s.navigate(action, false);
		}
	}
}
