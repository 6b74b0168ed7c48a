/*
 * Part of the backend stand-in (see BackendServer): reads back what the app's
 * lib_common.utils.EncryptUtils.encrypt made of an account or of password + request token.
 */
package stubs.backend;

final class Passwords {
    private Passwords() {
    }

    /** Until EncryptUtils lands on the lib_common branch, values are taken as sent. */
    static String decrypt(String sent) {
        return sent;
    }
}
