/*
 * Runs code depending on BuildConfig.DEBUG: debug runs its block and returns its value only in
 * debug builds, release runs its block only in release builds, and buildTypeConditional calls one
 * of two suppliers.
 */
package com.tallanix.gpt.digitalassistant.utils

import com.tallanix.gpt.digitalassistant.BuildConfig

@Suppress("UNUSED_PARAMETER")
inline fun <T> debug(block: () -> T): T? = when (BuildConfig.DEBUG) {
    true -> block()
    false -> null
}

@Suppress("UNUSED_PARAMETER")
inline fun release(block: () -> Any) {
    when (BuildConfig.DEBUG) {
        true -> Unit
        false -> block()
    }
}

fun <T> buildTypeConditional(release: () -> T?, debug: () -> T?) =
    when (BuildConfig.DEBUG) {
        true -> debug()
        false -> release()
    }

@Suppress("UNUSED_PARAMETER")
fun <T> exceptProductionRelease(block: () -> T): T? = null
