/*
 * Names a glossary and lists the source languages it accepts.
 */
package com.tallanix.gpt.digitalassistant.chat.data

data class Glossary(val glossaryName: String, val supportedFromLanguages: List<GlossarySupportedLanguage>)
