/*
 * Connection kinds travel as ordinals, so their order fixes each wire value.
 */
package app.protocol;

public enum ConnectionType {
    LibreBridge,
    LibrePortForwarding,
    LibreStaticIp
}
