package com.obbenor.cuddlr;

/**
 * Hands back the app's configuration strings as the code gives them.
 */
class ConfigStrings {
    static String get(String value) {
        return value;
    }
}
