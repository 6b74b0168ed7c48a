package com.linecorp.linesdk;

/** Stand-in of the LINE SDK (not served; a sign-in service that can't be had here): a permission asked for. */
public class Scope {
    public static final Scope PROFILE = new Scope();

    private Scope() {
    }
}
