/*
 * Synchronous mapping from a source value to a result, used by Promise.then.
 */
package app.promise;

public interface Transform<T, F>
{
	T apply(F source);
}
