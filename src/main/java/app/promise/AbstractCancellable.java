/*
 * Tracks a one-way finish state: complete and cancel each succeed at most once and exclude each
 * other, guarded by the object's monitor. Cancelling also cancels the single linked Cancellable.
 * The hooks onCancelled or onCompleted, then onFinished, run once, after the state change.
 */
package app.promise;

public class AbstractCancellable implements Cancellable
{
	public static final Cancellable COMPLETED = new AbstractCancellable()
	{{
		complete();
	}};
	
	public static final Cancellable CANCELLED = new AbstractCancellable()
	{{
		cancel();
	}};	
	
	boolean done;
	boolean cancelled;
	private Cancellable linkedCancellable;
	
	protected void onCancelled()
	{
	}

	@Override
	public boolean cancel()
	{
		Cancellable cancellables[];
		synchronized (this)
		{
			if (done)
				return false;
			if (cancelled)
				return true;
			cancelled = true;
			// The link is copied out under the lock so its cancel runs after the monitor is
			// released.
			cancellables = new Cancellable[1];
			cancellables[0] = linkedCancellable;

			linkedCancellable = null;
		}
		for (Cancellable cancellable : cancellables)
		{
			if (cancellable != null)
				cancellable.cancel();
		}
		onCancelled();
		onFinished();
		return true;
	}
	
	protected void onFinished()
	{
	}
	
	protected void onCompleted()
	{
	}

	public boolean complete()
	{
		synchronized(this)
		{
			if (cancelled)
				return false;

			if (done)
				return false;
			
			done = true;
			linkedCancellable = null;
		}
			
		onCompleted();
		onFinished();
		return true;
	}
	
	/**
	 * Keeps one link, and a later call replaces it. This is refused only once completed, so a
	 * cancelled object still accepts a link but will not cancel it.
	 */
	public boolean link(Cancellable cancellable)
	{
		synchronized (this)
		{
			if (isDone())
				return false;

			linkedCancellable = cancellable;
		}
		return true;
	}

	@Override
	public boolean isCancelled()
	{
		synchronized(this)
		{
			// Also reports cancelled when the linked object is.
			return cancelled || (linkedCancellable != null && linkedCancellable.isCancelled());
		}
	}
	
	public boolean isDone()
	{
		return done;
	}	
}
