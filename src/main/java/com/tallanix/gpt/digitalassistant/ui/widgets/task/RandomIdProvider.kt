/*
 * Builds widget ids by appending a random signed Long to the given prefix, so an id may contain a
 * minus sign.
 */
package com.tallanix.gpt.digitalassistant.ui.widgets.task

import com.tallanix.gpt.digitalassistant.ui.widgets.UniqueIdProvider
import kotlin.random.Random

 class RandomIdProvider : UniqueIdProvider {

    private val random = Random

    override fun getId(prefix: String): String {
        return "$prefix${random.nextLong()}"
    }
}
