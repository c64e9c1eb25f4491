/*
 * Wraps a list of translate exchanges returned under a single data field.
 */
package com.tallanix.gpt.digitalassistant.translate.domain

data class TranslationContentResponse(val data: List<TranslationContent>)
