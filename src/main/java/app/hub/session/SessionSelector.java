/*
 * Finds a working route to a hub by trying session types in turn, and exposes the one that
 * succeeds as a single session. connect starts at SessionInternal. When a child session fails
 * before authenticating, or cannot be built for lack of an address, nextSessionType advances along
 * an order set by the hub's connection type. Reaching SessionNA reports a connection error. A
 * query session fetches a typed record whose connection type and the stored host keys pick the
 * next route. Child sessions report through the private sessionListener, which ignores callbacks
 * from any session other than activeSession.
 */
package app.hub.session;

import android.content.Context;
import android.os.Looper;

import com.quavafen.hub.HubConfigStore;
import com.quavafen.hub.QWHAHubSettings;

import app.icon.ByteUtils;
import codec.HubMessage;
import app.protocol.ConnectionInfo;
import app.protocol.ConnectionType;
import app.protocol.HubRequestResult;
import app.protocol.TypedRecord;

public final class SessionSelector extends BaseHubSession
{

	private QWHAHubSettings settings;
	private Context context;
	private Looper looper;
	/**
	 * Never reset by connect, so the query step runs at most once for this object.
	 */
	private QueryState queryResult;
	private int port;
	private String sessionName;
	/**
	 * Set once the active session reaches AUTHENTICATED or NORMAL; after that, a disconnect ends
	 * the attempt instead of trying another route.
	 */
	private boolean authenticated;
	private SessionType sessionType;
	/**
	 * State shown to callers: CONNECTING, LOGGING_IN, AUTHENTICATED, NORMAL, or the state given to
	 * changeState.
	 */
	private ConnectionState selectorState;
	private Object lock;
	/**
	 * True before connect and after changeState. It is checked and set under lock so each of those
	 * runs its body once per transition, and openSession does nothing while it is set.
	 */
	private boolean idle;
	/**
	 * Address last built from keyA for an external session; a query compares against it to decide
	 * whether to retry externally.
	 */
	private String resolvedHost;
	private BaseHubSession activeSession;
	private SessionListener sessionListener;

	private enum SessionType
	{
		SessionNA,
		SessionInternal,
		SessionExternal,
		SessionBridge,
		SessionQuery,
		SessionAfterQuery;
		
		private SessionType()
		{
		}

	}

	private enum QueryState
	{
		QueryNA,
		QuerySuccess,
		QueryFailure;

		private QueryState()
		{
		}

	}

	public SessionSelector(Context context, Looper looper, QWHAHubSettings settings, SessionListener listener, String name, int port)
	{
		super(name, listener);
		queryResult = QueryState.QueryNA;
		lock = new Object();
		sessionListener = new SessionListener()
		{
			// Reason and detail from the active session's last onDisconnect, used when its
			// DISCONNECTED state arrives.
			private ErrorReason reason = ErrorReason.Connection;
			private String reasonDetail;

			@Override
			public void onDisconnect(BaseHubSession session, ErrorReason why, String what)
			{
				if (activeSession == session)
				{
					reason = why;
					reasonDetail = what;
				}
			}

			@Override
			public void onPacket(ConnectionInfo connInfo)
			{
				long mac = SessionSelector.this.settings.getMac();
				// Stores the info for the MAC in settings; the flag is true for external and
				// bridge sessions.
				HubConfigStore.applyHubSettings(SessionSelector.this.context, mac, connInfo, sessionType == SessionType.SessionExternal || sessionType == SessionType.SessionBridge);
			}

			@Override
			public void onStateChanged(BaseHubSession session)
			{
				if (activeSession == session)
				{
					ConnectionState state = session.getState();
					// Key renewal reopens the same session type; a bridge instead ends with a
					// RenewKey report.
					if (state == ConnectionState.DISCONNECT_RENEW_KEYS)
					{
						if (sessionType != SessionType.SessionBridge)
						{
							openSession();
						}
						else
						{
							getListener().onDisconnect(SessionSelector.this, ErrorReason.RenewKey, "");
							disconnect();
						}
						return;
					}
					if (state == ConnectionState.DISCONNECT_RENEW_IP)
					{
						openSession();
						return;
					}
					// States outside the three listed below, such as CONNECTING, are not
					// forwarded.
					if (state != ConnectionState.DISCONNECTED)
					{
						if (state == ConnectionState.LOGGING_IN ||
							state == ConnectionState.AUTHENTICATED ||
							state == ConnectionState.NORMAL)
						{
							selectorState = state;
							if (state == ConnectionState.AUTHENTICATED || state == ConnectionState.NORMAL)
							{
								authenticated = true;
							}
							getListener().onStateChanged(SessionSelector.this);
						}
						return;
					}
					// After authentication, a drop ends the attempt with the recorded reason;
					// while idle, it ends without a report.
					if (idle || authenticated)
					{
						if (!idle)
						{
							getListener().onDisconnect(SessionSelector.this, reason, reasonDetail);
						}
						disconnect();
					}
					else
					{
						// Not yet authenticated: move to the next route, recording a failed query
						// so it is not tried again.
						if (sessionType == SessionType.SessionQuery)
						{
							queryResult = QueryState.QueryFailure;
						}
						closeSession();
						sessionType = nextSessionType();
						openSession();
					}
				}
			}

			@Override
			public void onResponse(BaseHubSession baseHubSession, HubMessage packet)
			{
				// Non-query sessions forward every response; a query session handles only type id
				// 40301 and drops the rest.
				if (sessionType != SessionType.SessionQuery)
				{
					getListener().onResponse(SessionSelector.this, packet);
				}
				else if (packet.getTypeId() == 40301)
				{
					TypedRecord typedRecord = (TypedRecord) packet;
					if (activeSession == baseHubSession)
					{
						if (typedRecord.recordType == HubRequestResult.HubReqSuccess)
						{
							queryResult = QueryState.QuerySuccess;
							// Settings are reloaded and the query connection stays active, now
							// treated as the bridge session, so openSession is skipped.
							if (typedRecord.value.type == ConnectionType.LibreBridge)
							{
								SessionSelector.this.settings = HubConfigStore.getSettings(SessionSelector.this.context).getHubByMac(SessionSelector.this.settings.getMac());
								sessionType = SessionType.SessionBridge;
								return;
							}
							else
							{
								closeSession();
								HubConfigStore.HostKeys host = HubConfigStore.getHost(SessionSelector.this.context, SessionSelector.this.settings.getMac());
								// Retry externally only if keyA gives an address other than the
								// one already tried; otherwise nextSessionType from SessionQuery
								// yields SessionNA for every connection type.
								if (host != null && host.hasKeyA() && !ByteUtils.formatAddress(host.keyA).equals(resolvedHost))
								{
									sessionType = SessionType.SessionExternal;
								}
								else
								{
									sessionType = nextSessionType();
								}
							}
						}
						else
						{
							queryResult = QueryState.QueryFailure;
							closeSession();
							sessionType = nextSessionType();
						}
						openSession();
					}
				}
			}
		};
		this.looper = looper;
		this.context = context;
		this.settings = settings;
		sessionName = name;
		this.port = port;
		idle = true;
	}

	/**
	 * activeSession is cleared before disconnecting, so the old session's callbacks fail the
	 * activeSession == session checks and cannot start another switch.
	 */
	private void closeSession()
	{
		if (activeSession != null)
		{
			BaseHubSession baseHubSession = activeSession;
			activeSession = null;
			baseHubSession.disconnect();
		}
	}

	/**
	 * Builds a session for sessionType and connects it. If none can be built, it advances with
	 * nextSessionType and recurses; every chain ends at SessionNA, so the recursion stops and the
	 * failure is reported once.
	 */
	private void openSession()
	{
		if (idle)
		{
			return;
		}
		closeSession();
		switch (sessionType)
		{
			default:
				break;

			// Used only when getWifiNetworkId returns a non-negative id recorded for this MAC via
			// containsWifi and keyB formats to an address; connects on port 80.
			case SessionInternal:
				int networkAddress = ByteUtils.getWifiNetworkId(context);
				if (networkAddress >= 0)
				{
					HubConfigStore.HostKeys host = null;
					long mac = settings.getMac();
					if (HubConfigStore.containsWifi(context.getApplicationContext(), networkAddress, mac))
					{
						host = HubConfigStore.getHost(context, mac);
					}
					if (host != null && host.hasKeyB())
					{
						String e = ByteUtils.formatAddress(host.keyB);
						if (e != null)
						{
							activeSession = new HubConnection2(looper, sessionListener, context, settings, e, 80, sessionName);
						}
					}
				}
				break;

			// Static-IP hubs use the configured host and port; other hubs use keyA's address,
			// saved in resolvedHost.
			case SessionExternal:
				if (settings.getConnectionSettings().type == ConnectionType.LibreStaticIp)
				{
					activeSession = new HubConnection2(looper, sessionListener, context, settings, settings.getHost(), settings.getPort(), sessionName);
				}
				else
				{
					HubConfigStore.HostKeys host = HubConfigStore.getHost(context, settings.getMac());
					if (host != null && host.hasKeyA())
					{
						resolvedHost = ByteUtils.formatAddress(host.keyA);
						if (resolvedHost != null)
						{
							activeSession = new HubConnection2(looper, sessionListener, context, settings, resolvedHost, settings.getPort(), sessionName);
						}
					}
				}
				break;

			case SessionQuery:
				activeSession = new HubConnection(looper, sessionListener, context, settings, sessionName, port, true);
				break;

			case SessionBridge:
				activeSession = new HubConnection(looper, sessionListener, context, settings, sessionName, port, false);
				break;
			}

		if (activeSession == null)
		{
			sessionType = nextSessionType();
			if (sessionType == SessionType.SessionNA)
			{
				getListener().onDisconnect(this, ErrorReason.Connection, "");
				disconnect();
			}
			else
			{
				openSession();
			}
		}
		else
		{
			activeSession.connect();
		}
	}

	/**
	 * Port forwarding goes Internal, External, Query (only while queryResult is QueryNA), then NA.
	 * Static IP goes Internal, External, NA, and bridge goes Internal, Bridge, NA. Any other
	 * connection type, or a current SessionNA, gives SessionNA.
	 */
	private SessionType nextSessionType()
	{
		switch (settings.getConnectionSettings().type)
		{
			default:
				return SessionType.SessionNA;

			case LibrePortForwarding:
				switch (sessionType)
				{
					default:
						return SessionType.SessionNA;

					case SessionInternal:
						return SessionType.SessionExternal;

					case SessionExternal:
						if (queryResult == QueryState.QueryNA)
						{
							return SessionType.SessionQuery;
						}
						else
						{
							return SessionType.SessionNA;
						}

					case SessionQuery:
						return SessionType.SessionNA;

				}

			case LibreStaticIp:
				switch (sessionType)
				{
					default:
						return SessionType.SessionNA;

					case SessionInternal:
						return SessionType.SessionExternal;

				}

			case LibreBridge:
				switch (sessionType)
				{
					default:
						return SessionType.SessionNA;

					case SessionInternal:
						return SessionType.SessionBridge;

				}
		}
	}

	/**
	 * Only the first call after construction or changeState starts a sequence; idle is tested and
	 * set under lock, and the work runs outside it.
	 */
	@Override
	public void connect()
	{
		boolean readyToConnect;
		synchronized (lock)
		{
			if (idle)
			{
				idle = false;
				readyToConnect = true;
			}
			else
			{
				readyToConnect = false;
			}
		}
		if (readyToConnect)
		{
			selectorState = ConnectionState.CONNECTING;
			authenticated = false;
			sessionType = SessionType.SessionInternal;
			openSession();
		}
	}

	/**
	 * Acts once per connected period: it marks idle, so openSession no longer opens routes, then
	 * publishes toState, drops the child session and notifies the listener.
	 */
	@Override
	public void changeState(ConnectionState toState)
	{
		boolean performTransition;
		synchronized (lock)
		{
			if (idle)
			{
				performTransition = false;
			}
			else
			{
				idle = true;
				performTransition = true;
			}
		}
		if (performTransition)
		{
			selectorState = toState;
			closeSession();
			getListener().onStateChanged(this);
		}
	}

	@Override
	public ConnectionInfo getSessionInfo()
	{
		if (activeSession != null)
		{
			return activeSession.getSessionInfo();
		}
		return null;
	}

	@Override
	public long getSessionId()
	{
		if (activeSession != null)
		{
			return activeSession.getSessionId();
		}
		return 0;
	}

	@Override
	public ConnectionState getState()
	{
		return selectorState;
	}

	@Override
	public void sendPacket(HubMessage packet, boolean wait)
	{
		if (activeSession != null)
		{
			activeSession.sendPacket(packet, wait);
		}
	}

}
