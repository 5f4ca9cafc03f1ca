/*
 * Maps a source value to a promise of the result, for steps that finish asynchronously.
 */
package app.promise;

public interface AsyncTransform<T, F>
{
	Promise<T> apply(F source);
}
