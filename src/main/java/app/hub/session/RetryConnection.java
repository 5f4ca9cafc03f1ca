/*
 * Wraps a SessionSelector and reconnects it after drops, with growing delays. The selector reports
 * to this object as its listener. Each state change is stored in state2 and forwarded to the outer
 * listener with this object as the source. While started, every DISCONNECTED report schedules
 * retryTask on the given looper. connect starts the session or restarts it at once, and
 * changeState stops retrying.
 */
package app.hub.session;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quavafen.hub.QWHAHubSettings;

import codec.HubMessage;
import app.protocol.ConnectionInfo;

public class RetryConnection extends BaseHubSession implements SessionListener
{

	/**
	 * Exponent for the retry delay, kept in 0..4 and reset on CONNECTED or NORMAL.
	 */
	private int retryCount;
	private Handler handler;
	private BaseHubSession selector;
	private QWHAHubSettings settings;
	/**
	 * Last state reported by the selector; getState asks the selector directly instead.
	 */
	private ConnectionState state2 = ConnectionState.DISCONNECTED;
	/**
	 * Set by the first connect and cleared by changeState; a disconnect schedules a retry only
	 * while this is set.
	 */
	private boolean started;
	private final Runnable retryTask = new Runnable()
	{
		@Override
		public void run()
		{
			// A manual connect may already have run, so this reconnects only if the selector is
			// still disconnected.
			if (selector.getState() == ConnectionState.DISCONNECTED)
			{
				selector.connect();
			}
		}
	};

	public RetryConnection(Context context, Looper looper, QWHAHubSettings settings, SessionListener listener, String name, int port)
	{
		super(name, listener);
		retryCount = 0;
		handler = new Handler(looper);
		this.settings = settings;
		selector = new SessionSelector(context, looper, settings, this, name, port);
	}

	@Override
	public void onDisconnect(BaseHubSession session, ErrorReason why, String what)
	{
		getListener().onDisconnect(this, why, what);
	}

	/**
	 * Connection info is not passed on to the outer listener.
	 */
	@Override
	public void onPacket(ConnectionInfo connInfo)
	{
	}

	@Override
	public void onStateChanged(BaseHubSession session)
	{
		state2 = session.getState();
		if (getListener() != null)
		{
			getListener().onStateChanged(this);
		}
		if (state2 == ConnectionState.DISCONNECTED)
		{
			if (!started)
			{
				return;
			}
			// Delays run 5, 10, 20, 40, then 80 seconds for every later retry, because retryCount
			// is clamped to 4.
			handler.postDelayed(retryTask, 5000 * (1 << retryCount));
			int r = retryCount + 1;
			retryCount = r;
			if (r <= 4)
			{
				return;
			}
			retryCount = 4;
			return;
		}
		if (state2 == ConnectionState.CONNECTED || state2 == ConnectionState.NORMAL)
		{
			retryCount = 0;
		}
	}

	/**
	 * The first call starts the session. A later call while disconnected cancels the pending retry
	 * and connects now, and any other call is ignored.
	 */
	@Override
	public void connect()
	{
		if (!started)
		{
			started = true;
		}
		else if (state2 == ConnectionState.DISCONNECTED)
		{
			handler.removeCallbacksAndMessages(null);
		}
		else
		{
			return;
		}
		selector.connect();
	}

	@Override
	public void changeState(ConnectionState state)
	{
		// Clearing started first means the DISCONNECTED report from selector.changeState schedules
		// no retry.
		started = false;
		handler.removeCallbacksAndMessages(null);
		selector.changeState(state);
	}

	@Override
	public void onResponse(BaseHubSession session, HubMessage packet)
	{
		getListener().onResponse(this, packet);
	}

	@Override
	public ConnectionInfo getSessionInfo()
	{
		return selector.getSessionInfo();
	}

	@Override
	public long getSessionId()
	{
		return selector.getSessionId();
	}

	@Override
	public ConnectionState getState()
	{
		return selector.getState();
	}

	@Override
	public void sendPacket(HubMessage packet, boolean wait)
	{
		selector.sendPacket(packet, wait);
	}

	@Override
	protected void setState(ConnectionState connectionState)
	{
		selector.setState(connectionState);
	}
}
