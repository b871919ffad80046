// Stand-in for Crashlytics under the name some files call it (com.a.a.a): the same as com.a.a.a_2.
package com.a.a;

public final class a {
    private a() {
    }

    // logException
    public static void a(Throwable throwable) {
        a_2.a(throwable);
    }
}
