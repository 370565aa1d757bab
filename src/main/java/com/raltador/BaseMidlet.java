/*
 * Abstract MIDlet base that runs one-time startup: it loads settings and the default language
 * bundle, installs a stacked canvas as AppState's display and state handler, shows the subclass's
 * controller while initialize runs, then switches to the canvas.
 */
package com.raltador;

import javax.microedition.midlet.MIDlet;

import unnamed.AppState;
import unnamed.Localizer;
import unnamed.MainCanvas;
import unnamed.StackCanvas;

public abstract class BaseMidlet extends MIDlet {

	private static BaseMidlet instance = null;

	protected MainCanvas controller;
	private boolean started = false;

	public BaseMidlet() {
		controller = new MainCanvas();
	}

	/**
	 * The started flag makes later calls, such as a resume after pauseApp, return at once without
	 * rebuilding anything.
	 */
	protected void startApp() {
		if (started) {
			return;
		}
		started = true;
		instance = this;
		AppState.init(this);
		Settings.load();
		Localizer.loadDefaultBundle();
		StackCanvas canvas = new StackCanvas();
		AppState.setCanvas(canvas);
		AppState.setStateHandler(canvas.getStack());
		AppState.show(controller);
		initialize();
		AppState.show(canvas);
		if (controller != null) {
			// Refreshed after the canvas is shown, then the field is cleared.
			controller.refresh();
			controller = null;
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	public abstract void initialize();

	/**
	 * Uses the instance set in startApp; before that, the null dereference is caught and printed.
	 */
	public static void exitApp() {
		try {
			instance.destroyApp(true);
			instance.notifyDestroyed();
		} catch (Throwable err) {
			err.printStackTrace();
		}
	}

	public static void openUrl(String url) {
		if (url == null || "".equals(url))
			return;
		try {
			instance.platformRequest(url);
		} catch (Exception ie) {
			ie.printStackTrace();
		}
	}
}
