/*
 * Runs an event only when at least 600 ms have passed since the previous call, whether that call
 * was dropped or not, so steady rapid taps keep being ignored.
 */
package com.tallanix.gpt.digitalassistant.utils

internal class MultipleEventsCutterImpl : MultipleEventsCutter {

    private var lastEventTimeMs: Long = 0

    override fun processEvent(event: () -> Unit) {
        if (getNow() - lastEventTimeMs >= 600L) {
            event.invoke()
        }
        lastEventTimeMs = getNow()
    }

    private fun getNow(): Long {
        return System.currentTimeMillis()
    }
}
