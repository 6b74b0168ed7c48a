package com.linecorp.linesdk;

/** Stand-in of the LINE SDK (not served): why a sign-in failed. */
public class LineApiError {
    private final String message;

    public LineApiError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "LineApiError{message='" + message + "'}";
    }
}
