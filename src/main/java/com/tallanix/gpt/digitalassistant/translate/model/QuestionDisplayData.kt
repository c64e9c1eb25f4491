/*
 * Wraps one DisplayData value as the display data of a query.
 */
package com.tallanix.gpt.digitalassistant.translate.model

data class QuestionDisplayData(
    val displayData: DisplayData
)
