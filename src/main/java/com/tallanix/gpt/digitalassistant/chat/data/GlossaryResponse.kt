/*
 * Wraps the list of glossaries under a single data field.
 */
package com.tallanix.gpt.digitalassistant.chat.data

data class GlossaryResponse(val data: List<Glossary>)
