/*
 * Builds the header value once, at construction, and toString returns it unchanged.
 */
package daltara.max.apiadapter.security;

import android.util.Base64;

/**
 * The Authorization header of every API request: Basic with user and password, or the user alone
 * as an API token.
 */
public class AuthHeader {
    private final String value;

    public AuthHeader(String user, String password) {
        // NO_WRAP keeps the Base64 on one header line. User a and password b become a:b, then
        // "Basic YTpi".
        value = "Basic " + Base64.encodeToString((user + ":" + password).getBytes(), Base64.NO_WRAP);
    }

    public AuthHeader(String user) {
        value = "ApiToken " + user;
    }

    @Override
    public String toString() {
        return value;
    }
}
