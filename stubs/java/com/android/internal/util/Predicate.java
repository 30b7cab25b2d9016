/* Stand-in: the hidden framework interface Fresco 0.8 uses, absent from android-all 15. */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
