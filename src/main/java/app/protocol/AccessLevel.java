/*
 * Lists three session modes; reordering them changes the ordinal each one is sent as.
 */
package app.protocol;

// Login mode the hub grants a session; sent by ordinal. The two special modes end in the
// passcode flow instead of the user login dialog.
public enum AccessLevel {
    SESSION_LOGIN_NORMAL,
    SESSION_LOGIN_SETUP,
    SESSION_LOGIN_ADMIN_RECOVERY;
}
