// Stand-in for Facebook Audience Network's Ad: what ad listeners are handed; no ads in this build.
package com.facebook.ads;

public interface Ad {
}
