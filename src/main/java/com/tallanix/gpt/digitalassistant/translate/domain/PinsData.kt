/*
 * Holds a list of pin strings, compared by value as a data class.
 */
package com.tallanix.gpt.digitalassistant.translate.domain

data class PinsData(
    val pins: List<String>
)
