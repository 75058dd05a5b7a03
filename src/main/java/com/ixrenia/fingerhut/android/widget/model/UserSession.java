/*
 * Holds the API token and id. set copies another session's fields or clears both when given null.
 * isNotEmpty checks only the token, so a session with a token and a null id still counts as
 * present.
 */
package com.ixrenia.fingerhut.android.widget.model;

/**
 * User information for accessing the api.
 */
public class UserSession {
    public String token;
    public String id;

    public void set(UserSession session) {
        if (session == null) {
            this.token = null;
            this.id = null;
        } else {
            this.token = session.token;
            this.id = session.id;
        }
    }

    public Boolean isNotEmpty() {
        return token != null;
    }

    @Override
    public String toString() {
        return "UserSession{" +
                "token='" + token + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
