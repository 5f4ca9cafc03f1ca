/*
 * Connection states sent by ordinal, so the constant order fixes each wire value.
 */
package app.protocol;

public enum  SessionStatus {
    LogonAccepted,
    LogonRejected,
    Established,
    Terminated,
    Aborted,
    Infomation
}
