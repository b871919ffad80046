package com.parse;

/** Parse keeps static state; each test's application initializes it anew. */
public final class ParseReset {
    public static void reset() {
        try {
            Parse.destroy();
        } catch (NullPointerException e) {
            // the command cache was never started; clear the rest as destroy() would
            ParseCorePlugins.getInstance().reset();
            ParsePlugins.reset();
        }
    }
}
