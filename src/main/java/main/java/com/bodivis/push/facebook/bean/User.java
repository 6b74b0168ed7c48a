/*
 * Holds three values fixed at construction; there are no setters, so a screen can pass a User on
 * without it changing.
 */
package main.java.com.bodivis.push.facebook.bean;

import android.net.Uri;

/**
 * The Facebook user that a sign-in hands to the login, register and account screens: the id that
 * the server binds, the name and the address of the profile picture.
 */
public class User {
    private final String id;
    private final String name;
    private final Uri picture;

    public User(String id, String name, Uri picture) {
        this.id = id;
        this.name = name;
        this.picture = picture;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Uri getPicture() {
        return picture;
    }
}
