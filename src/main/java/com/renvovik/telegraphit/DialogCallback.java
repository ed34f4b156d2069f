package com.renvovik.telegraphit;

/**
 * Implemented by the screens that show a DisplayDialog. Each ignores every result it receives.
 */
public interface DialogCallback {
    // Passes back a string result and the boolean alert return value.
    void callback (String rslt, boolean posRslt);
}
