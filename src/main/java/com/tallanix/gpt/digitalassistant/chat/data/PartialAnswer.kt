/*
 * Holds only answer text, with no question or timestamps, unlike FullAnswer.
 */
package com.tallanix.gpt.digitalassistant.chat.data

data class PartialAnswer(val answer: String)
