/*
 * Bundles per-document translation details, a list of errors and an optional output folder link.
 */
package com.tallanix.gpt.digitalassistant.translate.model

data class DocTranslate(
    val outputFolderLink: String?,
    val details: List<DocumentTranslate>,
    val errors: List<TranslateError>,
)
