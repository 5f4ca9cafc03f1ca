/*
 * Callbacks a session uses to report connection info, state changes, responses and disconnect
 * reasons to its owner.
 */
package app.hub.session;

import codec.HubMessage;
import app.protocol.ConnectionInfo;

public interface SessionListener
{

	public void onPacket(ConnectionInfo connInfo);

	public void onStateChanged(BaseHubSession session);

	public void onResponse(BaseHubSession baseHubSession, HubMessage packet);

	public void onDisconnect(BaseHubSession session, ErrorReason why, String what);
}
