/*
 * Groups three mode name strings as compile-time constants in a companion object.
 */
package com.tallanix.gpt.digitalassistant.chat.data

sealed class ProcessingMode {
    companion object {
        const val WRITING = "Writing"
        const val QA = "QA"
        const val DOCS = "DocAnalysis"
    }
}
