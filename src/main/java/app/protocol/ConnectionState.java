/*
 * Constants whose ordinal ConnectionInfo2 writes and reads as an int, so declaration order is part
 * of the encoding.
 */
package app.protocol;

public enum ConnectionState {
    Connected,
    LogonAccepted,
    Logout,
    Disconnect,
    ConnectErr,
    AcceptErr,
    ReadErr,
    WriteErr,
    LogonRejVersion,
    LogonRejDecode,
    LogonRejAuth,
    LogonRejCert,
    LogonRejService,
    LogonRejState
}
