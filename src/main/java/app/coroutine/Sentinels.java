/*
 * Holds one shared NULL marker, built as a WrappedFlow instance.
 */
package app.coroutine;

import flow.WrappedFlow;

public abstract class Sentinels {

    public static final WrappedFlow NULL = new WrappedFlow("NULL", 2);
}
