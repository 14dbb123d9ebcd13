/*
 * A callback that asks to send the user on to rate the app.
 */
package com.garnolio.interfaces;

public interface I_Rate_App {
    void goRateApp();
}
