/*
 * Future that can also be chained with a synchronous transform and observed through a completion
 * callback.
 */
package app.promise;

import java.util.concurrent.Future;

public interface Promise<T> extends Cancellable, Future<T>
{
	<R> Promise<R> then(Transform<R, T> transform);
	void listen(ResultCallback<T> callback);
}
