package com.tallanix.gpt.digitalassistant.utils

/**
 * Utility class to protect app from the multiple click of Button etc.
 */

interface MultipleEventsCutter {

    fun processEvent(event: () -> Unit)

    companion object
}

/**
 * Each call returns a new instance with its own timer.
 */
fun MultipleEventsCutter.Companion.get(): MultipleEventsCutter = MultipleEventsCutterImpl()
