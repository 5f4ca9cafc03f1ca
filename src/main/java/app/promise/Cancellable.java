/*
 * Minimal contract for work that can be cancelled and queried for cancellation.
 */
package app.promise;

public interface Cancellable
{
	boolean cancel();
	boolean isCancelled();
}
