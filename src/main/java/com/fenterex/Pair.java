/*
 * Mutable holder for a key and a value, both null until set; getFirst and getKey return the same
 * key.
 */
package com.fenterex;

public class Pair<K, V> {

    private V value;

    private K key;

    public V getValue() {
        return value;
    }

    public void setValue(V value) {
        this.value = value;
    }

    public K getFirst() {
        return key;
    }

    public K getKey() {
        return key;
    }

    public void setKey(K key) {
        this.key = key;
    }
}
