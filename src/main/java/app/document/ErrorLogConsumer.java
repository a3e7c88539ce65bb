/*
 * Singleton RxJava consumer whose accept discards every value, errors included.
 */
package app.document;

import io.reactivex.functions.Consumer;

public final class ErrorLogConsumer implements Consumer {
    public static final ErrorLogConsumer INSTANCE = new ErrorLogConsumer();

    @Override
    public final void accept(Object obj) {
        // errors are ignored
    }
}
