/*
 * Six bridge-session states: accepted, rejected by hub or bridge, disconnected, unavailable or
 * removed.
 */
package app.protocol;

/**
 BridgeSessionState - state of a bridge session.
 */
public enum BridgeSessionState {
  BridgeSessionAccepted,
  BridgeSessionHubRejected,
  BridgeSessionBridgeRejected,
  BridgeSessionDisconnected,
  BridgeSessionUnavailable,
  BridgeSessionRemoved
}
