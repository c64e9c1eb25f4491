/*
 * Wraps a list of Language entries, holding all languages in one object.
 */
package com.tallanix.gpt.digitalassistant.translate.model

data class LanguagesResponse(
    val languages: List<Language>
)
