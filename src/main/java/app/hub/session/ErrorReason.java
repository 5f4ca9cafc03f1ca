/*
 * Failure categories that sessions pass to SessionListener.onDisconnect when they report an error.
 */
package app.hub.session;

public enum ErrorReason {
    Connection,
    Session,
    Reading,
    Writing,
    CryptoDecoding,
    MessageDecoding,
    Timeout,
    Internal,
    Authentication,
    Version,
    RenewKey,
}
