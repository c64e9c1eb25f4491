/*
 * Bundles the question text, action type, settings and display data for one translation query.
 */
package com.tallanix.gpt.digitalassistant.translate.model

data class TextTranslateQuery(
    val question:String,
    val questionAction:QuestionActionType,
    val settings:TranslateSettings,
    val questionDisplayData:QuestionDisplayData
)
