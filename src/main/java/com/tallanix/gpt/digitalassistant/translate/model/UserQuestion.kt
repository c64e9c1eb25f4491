/*
 * Heading is rebuilt on each read, e.g. "Translate to: French, German".
 */
package com.tallanix.gpt.digitalassistant.translate.model

class UserQuestion(val languages: List<Language>,val text: String, var isExpanded: Boolean = false) {
    val heading get() = "Translate to: ${languages.joinToString(", "){it.languageEnglishName}}"
}
