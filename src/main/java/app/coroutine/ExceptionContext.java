/*
 * Lets a Throwable travel with a coroutine context. Because fold, get, minusKey and plus simply
 * return what the delegate returns, the wrapper adds no element of its own. Contexts produced by
 * plus or minusKey are the delegate's results, without this wrapper or its exception.
 */
package app.coroutine;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * Carries an exception alongside a context; every context operation is delegated to the wrapped context.
 */
public final class ExceptionContext implements CoroutineContext {

    public final Throwable exception;

    public final CoroutineContext delegate;

    public ExceptionContext(Throwable exception, CoroutineContext delegate) {
        this.exception = exception;
        this.delegate = delegate;
    }

    @Override
    public final Object fold(Object initial, Function2 operation) {
        return this.delegate.fold(initial, operation);
    }

    @Override
    public final CoroutineContext.Element get(CoroutineContext.Key key) {
        return this.delegate.get(key);
    }

    @Override
    public final CoroutineContext minusKey(CoroutineContext.Key key) {
        return this.delegate.minusKey(key);
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        return this.delegate.plus(context);
    }
}
