/*
 * In-memory stand-in for ObjectBox's IdGetter (see io/objectbox/BoxStore.java).
 */
package io.objectbox.internal;

public interface IdGetter<T> {
    long getId(T object);
}
