/*
 * Wraps a stored suspend block as a Flow. Collecting runs the block against a ContextCollector
 * built from the downstream collector and the caller's coroutine context, and releases it in
 * finally, so release happens on completion and on failure.
 */
package flow

import app.coroutine.ContextCollector
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import markers.FlowMarker

class WrappedFlow(private val value: Any?, private val kind: Int) : FlowMarker, Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        val scope = ContextCollector(collector, kotlin.coroutines.coroutineContext)
        try {
            (value as suspend FlowCollector<Any?>.() -> Unit).invoke(scope)
        } finally {
            scope.releaseIntercepted()
        }
    }

    override fun toString(): String {
        return when (kind) {
            0 -> super.toString()
            1 -> super.toString()
            // Kind 2 renders the stored value as text in angle brackets; every other kind uses the
            // default representation.
            2 -> "<${value as String}>"
            else -> super.toString()
        }
    }
}
