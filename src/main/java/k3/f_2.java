/*
 * a exposes an Iterator as a b_2 whose iterator() returns that same iterator object, then passes
 * it through b, which wraps any b_2 that is not already an a_2 in an a_2, so it can be iterated
 * only once.
 */
package k3;

import f3.i_2;

import java.util.Iterator;

class f_2 extends e_2 {
    public static <T> b_2<T> a(Iterator<? extends T> iterator) {
        i_2.e(iterator, "<this>");
        return b(new b_2<T>() {
            @Override
            public Iterator<T> iterator() {
                return (Iterator<T>) iterator;
            }
        });
    }

    public static final <T> b_2<T> b(b_2<? extends T> sequence) {
        i_2.e(sequence, "<this>");
        // An existing a_2 is returned as is, so it is never wrapped twice.
        return !(sequence instanceof a_2) ? new a_2<>(sequence) : (b_2<T>) sequence;
    }
}
