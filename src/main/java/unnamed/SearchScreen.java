/*
 * Builds a search form with a query field and four engine toggles, which are also put in
 * engineGroup. The left soft key builds a search address for the selected engine from the encoded
 * query. It then opens that address in the shared results screen, with this screen as its parent.
 * A missing or empty query shows a message instead.
 */
package unnamed;

import com.raltador.AppResources;

import javax.microedition.lcdui.TextField;

public final class SearchScreen extends ChatScreen {
	private ToggleItem bingWeb;
	private ToggleItem googleWeb;
	private ToggleItem googleWap;
	private ToggleItem bingWap;
	private RadioGroup engineGroup;
	private TextInputItem queryField;

	public SearchScreen() {
		setTitle(Localizer.localize("Search"));
		// The query field takes up to 1024 characters of any kind.
		this.queryField = new TextInputItem(AppResources.listImages[0],
											Localizer.localize("Search"), null, 1024, TextField.ANY, 1,
											this.font);

		this.addItem(this.queryField);

		// googleWeb is the only toggle built checked.
		this.googleWeb = new ToggleItem(AppResources.listImages[1],
										new StringBuffer(String.valueOf(Localizer.localize(
			"Google"))).append("(web)").toString(), this.font, true, true);

		this.addItem(this.googleWeb);

		this.bingWeb = new ToggleItem(AppResources.listImages[2],
									  new StringBuffer(String.valueOf(Localizer.localize(
			"Bing"))).append("(web)").toString(), this.font, false,
									  true);
		this.addItem(this.bingWeb);

		this.googleWap = new ToggleItem(AppResources.listImages[1],
										new StringBuffer(String.valueOf(Localizer.localize(
			"Google"))).append("(wap)").toString(), this.font, false, true);

		this.addItem(this.googleWap);

		this.bingWap = new ToggleItem(AppResources.listImages[2],
									  new StringBuffer(String.valueOf(Localizer.localize(
			"Bing"))).append("(wap)").toString(), this.font, false,
									  true);
		this.addItem(this.bingWap);
		// The group order differs from the form order. Indices 0 and 1 are the Google web and wap
		// toggles, and 2 and 3 are the Bing ones. handleLeftSoftKey branches on this group order.
		this.engineGroup = new RadioGroup();
		this.engineGroup.addItem(this.googleWeb);
		this.engineGroup.addItem(this.googleWap);
		this.engineGroup.addItem(this.bingWeb);
		this.engineGroup.addItem(this.bingWap);
		this.setText(Localizer.localize("Search"));
		this.setHint(Localizer.localize("Back"));
	}

	/**
	 * The right soft key leaves the screen.
	 */
	public final boolean handleRightSoftKey() {
		this.goBack();
		return true;
	}

	public final boolean handleLeftSoftKey() {
		// The engine index is read even when the query turns out empty and goes unused.
		final int i = this.engineGroup.selectedIndex();

		String s;
		if ((s = this.queryField.getText()) != null && !"".equals(s)) {
			if (i == 0) {
				// For index 0, the query is UTF-8 encoded before being appended to the address.
				String s2 = new StringBuffer(
					"http://www.google.ru/m?source=classic&output=wml&hl=ru&q=").
					append(TextUtil.urlEncode(s, "UTF-8")).toString();
				// The results screen is pushed before navigate is called, so it is current and has
				// this screen as its parent while the page loads.
				AppState.getStateHandler().pushChild(AppResources.rssScreen,
					this.self());
				AppResources.rssScreen.navigate(s2, false);
			} else if (i == 1) {
				// The query is replaced by its UTF-8 encoded form before it is appended.
				s = TextUtil.urlEncode(s, "UTF-8");

				s = new StringBuffer(
					"http://www.google.ru/m/search?site=mobile&source=classic&output=html&hl=ru&q=")
					.append(s).toString();
				AppState.getStateHandler().pushChild(AppResources.rssScreen,
					this.self());
				AppResources.rssScreen.navigate(s, false);
			} else if (i == 1) {
				String s2 = new StringBuffer(
					"http://www.google.ru/m/search?site=mobile&source=classic&output=html&hl=ru&q=")
					.append(s).toString();
				AppState.getStateHandler().pushChild(AppResources.rssScreen,
					this.self());
				AppResources.rssScreen.navigate(s2, false);
			} else if (i == 2) {
				s = TextUtil.urlEncode(s, "gbk");

				s = new StringBuffer(
					"http://m.bing.com/search?q=")
					.append(s).toString();
				AppState.getStateHandler().pushChild(AppResources.rssScreen,
					this.self());
				AppResources.rssScreen.navigate(s, false);
			} else if (i == 3) {
				// For index 3, the query is UTF-8 encoded inline.
				String s2 = new StringBuffer(
					"http://m.bing.com/search?q=")
					.append(TextUtil.urlEncode(s, "UTF-8")).toString();
				AppState.getStateHandler().pushChild(AppResources.rssScreen,
					this.self());
				AppResources.rssScreen.navigate(s2, false);
			}
		} else {
			// The message goes to the dictionary screen, not to this screen.
			AppResources.dictScreen.showMessage(Localizer.localize(
				"The form contents is empty."));
		}
		// The key is consumed in every case, including an empty query or an index with no branch.
		return true;
	}
}
