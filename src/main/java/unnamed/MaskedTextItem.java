package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.TextField;

/**
 * The frame of a form field on a page. With a font it also shows the field's value, as '*' for a
 * password; check boxes, radios and selects draw their own content over it.
 */
public final class MaskedTextItem extends BaseLayoutItem {
	private SettingItem model;
	private int constraints;
	private Font font;

	public MaskedTextItem(SettingItem model, int x, int y, int w, int h, int constraints, Font font) {
		super(x, y);
		this.model = model;
		this.width = w;
		this.height = h;
		this.constraints = constraints;
		this.font = font;
	}

	public final void paint(OffsetGraphics g, boolean selected) {
		g.setColor(selected ? 0xFCE25E : 0xFFFFFF);
		g.fillRect(x + 1, y + 1, width - 1, height - 1);
		g.setColor(selected ? 0xD28400 : 0x888888);
		g.drawRect(x, y, width, height);
		if (font == null) {
			return;
		}
		String value = model.getValue();
		if (value == null) {
			return;
		}
		if ((constraints & TextField.PASSWORD) != 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < value.length(); i++) {
				sb.append('*');
			}
			value = sb.toString();
		}
		g.setFont(font);
		g.setColor(0x000000);
		g.drawString(DrawUtil.truncate(value, font, width - 4), x + 2, y + 2, 0);
	}
}
