/*
 * MIDlet that shows a splash screen while resources load, then sets the home screen as the state
 * handler's root.
 */
package com.raltador;

import unnamed.AppState;
import unnamed.SplashScreen;

public class WidsetsMidlet extends BaseMidlet {

    public WidsetsMidlet() {
        super.controller = new SplashScreen();
    }

    public final void initialize() {
        AppResources.init();
        AppState.getStateHandler().setRoot(AppResources.homeScreen);
    }
}
