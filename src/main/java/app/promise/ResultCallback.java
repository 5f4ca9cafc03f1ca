/*
 * Receives the outcome of a promise: a failure, a result, or both.
 */
package app.promise;

public interface ResultCallback<T>
{
	void complete(Exception failure, T result);
}
