/*
 * Pairs a language and document name with an error message.
 */
package com.tallanix.gpt.digitalassistant.translate.model

data class TranslateError(val languageEnglishName: String,
                          val docName: String,
                          val errorMessage: String)
