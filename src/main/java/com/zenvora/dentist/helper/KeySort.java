/*
 * Interface mapping a value of type V to a key of type K.
 */
package com.zenvora.dentist.helper;

public interface KeySort<K, V> {
    public K getKey(V v);
}
