// Stand-in for the Facebook SDK's GraphUser: the profile fields the app reads; no Facebook sign-in in this build.
package com.facebook.model;

public interface GraphUser {
    String getId();

    String getName();

    String getFirstName();

    String getLastName();

    Object getProperty(String name);
}
