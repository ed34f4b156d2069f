package com.renvovik.telegraphit;

/**
 * Implemented by MainActivity, which ignores every result it receives.
 */
public interface NewInterface {
    // Passes back a string result and the boolean alert return value.
    void callback (String rslt, boolean posRslt);
}
