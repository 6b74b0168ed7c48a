package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.Scope;

import java.util.List;

/** Stand-in of the LINE SDK (not served): what a sign-in asks for; the stand-in's sign-in asks nothing. */
public class LineAuthenticationParams {

    private LineAuthenticationParams() {
    }

    public static class Builder {

        public Builder scopes(List<Scope> scopes) {
            return this;
        }

        public LineAuthenticationParams build() {
            return new LineAuthenticationParams();
        }
    }
}
