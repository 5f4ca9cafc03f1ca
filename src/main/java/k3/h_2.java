/*
 * Copies the elements of a b_2 into a collection. c walks the b_2's iterator, adds each element to
 * the given destination and returns that destination; e calls c with a new ArrayList, and d passes
 * e's result to v2.h_2.f.
 */
package k3;

import f3.i_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

class h_2 extends g_2 {
    /**
     * The destination is returned so callers can chain; an empty source returns it unchanged.
     */
    public static final <T, C extends Collection<? super T>> C c(b_2<? extends T> sequence, C destination) {
        i_2.e(sequence, "<this>");
        i_2.e(destination, "destination");
        Iterator<? extends T> it = sequence.iterator();
        while (it.hasNext()) {
            T next = it.next();
            destination.add(next);
        }
        return destination;
    }

    public static <T> List<T> d(b_2<? extends T> sequence) {
        i_2.e(sequence, "<this>");
        return v2.h_2.f(e(sequence));
    }

    /**
     * Always builds a fresh ArrayList holding the elements in iteration order.
     */
    public static final <T> List<T> e(b_2<? extends T> sequence) {
        i_2.e(sequence, "<this>");
        return c(sequence, new ArrayList<>());
    }
}
