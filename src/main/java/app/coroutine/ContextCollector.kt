package app.coroutine

import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.CoroutineContext

/**
 * Hands each value on to the wrapped collector, remembering the context it collects in.
 */
class ContextCollector(
    private val collector: FlowCollector<Any?>,
    collectContext: CoroutineContext
) : FlowCollector<Any?> {
    /**
     * collectContext is null only after releaseIntercepted; emit never reads it, so values pass
     * through either way.
     */
    var collectContext: CoroutineContext? = collectContext
        private set

    override suspend fun emit(value: Any?) = collector.emit(value)

    /**
     * Drops the remembered context once collecting ends.
     */
    fun releaseIntercepted() {
        collectContext = null
    }
}
