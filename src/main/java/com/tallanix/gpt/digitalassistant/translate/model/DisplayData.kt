/*
 * Holds the language names to display and an optional list of file names that defaults to null.
 */
package com.tallanix.gpt.digitalassistant.translate.model

data class DisplayData(
    val fileNames: List<String>? = null,
    val languageNames: List<String>,
)
