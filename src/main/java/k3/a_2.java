/*
 * Wraps another b_2 so it can be iterated only once: the wrapped instance sits in an
 * AtomicReference, and the first iterator() call swaps it for null and returns its iterator.
 */
package k3;

import f3.i_2;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

public final class a_2<T> implements b_2<T> {
    private final AtomicReference<b_2<T>> a;

    public a_2(b_2<? extends T> sequence) {
        i_2.e(sequence, "sequence");
        this.a = new AtomicReference<>((b_2<T>) sequence);
    }

    @Override
    public Iterator<T> iterator() {
        // getAndSet makes the hand-off atomic, so only one caller gets the iterator; every later
        // call throws IllegalStateException.
        b_2<T> andSet = this.a.getAndSet(null);
        if (andSet != null) {
            return andSet.iterator();
        }
        throw new IllegalStateException("This sequence can be consumed only once.");
    }
}
