/*
 * Implements a single-result promise on top of AbstractCancellable. The first of setResult,
 * setException, setPartialResult or cancel stores the outcome, wakes blocked get callers through
 * an AsyncSemaphore, and hands the one registered callback to dispatch. State changes and the
 * callback hand-off happen under the monitor, while callbacks run after leaving it. thenCompose,
 * then and chain build promises whose completion follows this one, linked so that cancellation
 * travels back up.
 */
package app.promise;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import com.koushikdutta.async.AsyncSemaphore;

public class DefaultPromise<T> extends AbstractCancellable implements Promise
{
	protected interface DispatchCallback<T>
	{
		void invoke(Exception failure, T result, Notification2 notify);
	}

	/**
	 * Holds one pending callback with its arguments. A callback that completes another promise
	 * with the same notification only stores the next callback here, so a long chain runs in the
	 * creator's drain loop instead of deepening the stack.
	 */
	static class Notification2
	{
		Exception failure;
		Object value;
		DefaultPromise.DispatchCallback callback;

		void drain()
		{
			while (true)
			{
				DefaultPromise.DispatchCallback callbackLocal = this.callback;
				if (callbackLocal == null)
					return;

				Exception failure = this.failure;
				Object result = this.value;
				// Fields are cleared before invoking so the callback can queue the next one; the
				// loop ends when nothing is queued.
				this.callback = null;
				this.failure = null;
				this.value = null;
				callbackLocal.invoke(failure, result, this);
			}
		}
	}
	
	private DispatchCallback<T> callback;
	private T result;
	private Exception failure;
	private boolean mayInterrupt;
	private AsyncSemaphore waiter;
	
	public DefaultPromise()
	{
	}
	
	public DefaultPromise(T result)
	{
		setResult(result);
	}
	
	/**
	 * Fails without touching the stored outcome when already done or cancelled. The callback is
	 * taken under the lock and dispatched after it.
	 */
	private boolean tryComplete(Exception failure, T result, Notification2 notify)
	{
		DispatchCallback<T> callbackLocal;
		synchronized (this)
		{
			if (!super.complete())
				return false;

			this.result = result;
			this.failure = failure;
			releaseWaiter();
			callbackLocal = takeCallback();
		}
		dispatch(notify, callbackLocal);
		return true;
	}

	private boolean tryCancel(boolean interruptIfRunning)
	{
		if (!super.cancel())
			return false;
		
		DispatchCallback<T> callbackLocal;
		synchronized (this)
		{
			// get wraps this CancellationException in an ExecutionException.
			failure = new CancellationException();
			releaseWaiter();
			callbackLocal = takeCallback();

			this.mayInterrupt = interruptIfRunning;
		}
		dispatch(null, callbackLocal);
		return true;
	}

	/**
	 * A failure wins, so after setPartialResult get throws and the partial value is not returned.
	 */
	private T reportResult() throws ExecutionException
	{
		if (failure != null)
			throw new ExecutionException(failure);
		return result;
	}

	/**
	 * With a caller's notification this only queues the callback; without one it creates its own
	 * and drains it at once.
	 */
	private void dispatch(Notification2 notify, DispatchCallback<T> callback)
	{
		if (mayInterrupt)
			return;
		
		if (callback == null)
			return;
		
		boolean ownNotify = false;
		if (notify == null)
		{
			ownNotify = true;
			notify = new Notification2();
		}

		notify.callback = callback;
		notify.failure = failure;
		notify.value = result;
		
		if (ownNotify)
			notify.drain();
	}
	
	private DispatchCallback<T> takeCallback()
	{
		DispatchCallback<T> callbackLocal = callback;
		callback = null;
		return callbackLocal;
	}
	
	private static void invokeResultCallback(ResultCallback callback, Exception failure, Object value, Notification2 notify)
	{
		callback.complete(failure, value);
	}

	/**
	 * If this promise had already finished, for example by cancellation, next gets a
	 * CancellationException instead of the inner outcome.
	 */
	@SuppressWarnings("unchecked")
	private void propagate(DefaultPromise next, Exception source, Object value, Notification2 notify)
	{
		Exception result = tryComplete(source, (T) value, notify) ? null : new CancellationException();
		next.tryComplete(result, value, notify);
	}

	@SuppressWarnings("unchecked")
	private void propagateResult(DefaultPromise next, Exception source, Object value)
	{
		Exception result = tryComplete(source, (T) value, null) ? null : new CancellationException();
		next.setException(result);
	}
	
	/**
	 * A source failure skips the transform, and an exception thrown by the transform becomes
	 * next's failure.
	 */
	@SuppressWarnings("unchecked")
	private static void chainTransform(DefaultPromise next, AsyncTransform transform, Exception source, Object value, Notification2 notify)
	{
		if (source != null)
		{
			next.tryComplete(source, null, notify);
			return;
		}

		Promise promise;
		try
		{
			promise = transform.apply(value);
		}
		catch (Exception ex)
		{
			next.tryComplete(ex, null, notify);
			return;
		}

		next.chainTo(promise, notify);
	}
	
	@SuppressWarnings("unchecked")
	private static Promise applyTransform(Transform transform, Object value)
	{
		return new DefaultPromise(transform.apply(value));
	}
	
	/**
	 * Linking replaces any earlier link, so cancelling this now cancels the given promise. Another
	 * DefaultPromise is listened to with the same notification to stay on the drain loop; other
	 * Promise types go through listen.
	 */
	private Promise<T> chainTo(Promise<T> promise, Notification2 notify)
	{
		link(promise);
		DefaultPromise next = new DefaultPromise();

		if (promise instanceof DefaultPromise)
		{
			((DefaultPromise)promise).listenInternal(notify, (ex, result, n) ->
			{
				propagate(next, ex, result, n);
			});			
		}
		else
		{
			promise.listen((ex, result) ->
			{
				propagateResult(next, ex, result);
			});
		}
		return next;		
	}
		
	// This is how an asynchronous operation completes
	public boolean setException(Exception ex)
	{
		return tryComplete(ex, null, null);
	}

	// This is how an asynchronous operation can produce both
	// an exception and a value
	public boolean setPartialResult(Exception ex, T result)
	{
		return tryComplete(ex, result, null);
	}
	
	// Completes this promise with a value
	public boolean setResult(T result)
	{
		return tryComplete(null, result, null);
	}
	
	/**
	 * Create a new promise which completes with the promise returned by the
	 * transform applied to the result of this promise. A failure of this
	 * promise is passed on to the new promise without calling the transform.
	 * 
	 * @param transform
	 * @return Future result
	 */
	@SuppressWarnings("unchecked")
	public <R> Promise<R> thenCompose(AsyncTransform<R, T> transform)
	{
		DefaultPromise next = new DefaultPromise();
		// Cancelling next cancels this source until chainTo relinks next to the promise the
		// transform returns.
		next.link(this);
		listenInternal(null, (__ex, __result, n) ->
		{
			chainTransform(next, transform, __ex, __result, n);
		});
		return next;
	}
	
	/**
	 * Transform the results of this promise, propagating exceptions or errors back to the client. 
	 * This returns a new promise that represents the completion value based on transform.
	 * 
	 * @param transform
	 * @return Future result
	 */	
	@Override
	public Promise then(Transform transform)
	{
		// The synchronous result is wrapped in an already completed promise so composition handles
		// both forms alike.
		return thenCompose(result -> applyTransform(transform, result));		
	}

	/**
	 * Listen to the result of this promise. This is used by a client to handle an asynchronous 
	 * result event represented by this promise.
	 * @param callback
	 */
	@Override
	public void listen(ResultCallback callback)
	{
		// Only one callback is kept: a new listen replaces the previous one, and null clears it.
		if (callback == null)
			listenInternal(null, null);
		else
			listenInternal(null, (ex, result, notify) ->
			{
				invokeResultCallback(callback, ex, result, notify);
			});
	}
	
	@Override
	public boolean cancel()
	{
		return tryCancel(mayInterrupt);
	}
	
	@Override
	public boolean cancel(boolean mayInterruptIfRunning)
	{
		return cancel();
	}

	@Override
	public boolean link(Cancellable cancellable)
	{
		return super.link(cancellable);
	}

	@Override
	public T get() throws InterruptedException, ExecutionException
	{
		AsyncSemaphore waiter;
		synchronized (this)
		{
			// Checking and creating the waiter share the lock with completion, so completion
			// cannot slip between them and leave the caller blocked.
			if (isCancelled() || isDone())
				return reportResult();
			waiter = getWaiter();
		}

		waiter.acquire();
		return reportResult();
	}

	@Override
	public T get(long timeout, TimeUnit unit)
			throws InterruptedException, ExecutionException, TimeoutException
	{
		AsyncSemaphore waiter;
		synchronized (this)
		{
			if (isCancelled() || isDone())
				return reportResult();
			waiter = getWaiter();
		}
		if (!waiter.tryAcquire(timeout, unit))
			throw new TimeoutException();
		return reportResult();
	}
	
	AsyncSemaphore getWaiter()
	{
		if (waiter == null)
			waiter = new AsyncSemaphore();
		return waiter;
	}
	
	void releaseWaiter()
	{
		if (waiter != null)
		{
			waiter.release();
			waiter = null;
		}
	}

	void listenInternal(DefaultPromise.Notification2 notify, DefaultPromise.DispatchCallback<T> callback2)
	{
		DispatchCallback<T> callbackLocal;
		synchronized (this)
		{
			// Registering before the state check means a finished promise takes the callback back
			// and dispatches it at once; otherwise completion or cancellation takes it later.
			this.callback = callback2;
			if (!(isDone() || isCancelled()))
				return;
			
			callbackLocal = takeCallback();
		}
		dispatch(notify, callbackLocal);
	}

	public Promise<T> chain(Promise<T> promise)
	{
		return chainTo(promise, null);
	}
}
