/*
 * In-memory stand-in for ObjectBox's Transaction (see BoxStore.java in this folder): handed to the
 * generated cursor factories; the stand-in's transactions are the store's lock.
 */
package io.objectbox;

/**
 * Unlike ObjectBox's Transaction, this has no commit, abort or close.
 */
public class Transaction {
    private final BoxStore store;

    Transaction(BoxStore store) {
        this.store = store;
    }

    public BoxStore getStore() {
        return store;
    }
}
