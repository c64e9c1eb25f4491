/*
 * Describes a file chosen for upload and derives name pieces from the last dot.
 */
package com.tallanix.gpt.digitalassistant.chat.data

import android.net.Uri

data class UploadMetadata(
    val uri: Uri, val name: String, val size: Int, val mimeType: String? = null
) {
    /**
     * Keeps the dot: "a.b.pdf" gives ".pdf"; a name without a dot gives "".
     */
    fun extension(): String {
        return if (name.contains(".")) {
            name.substring(name.lastIndexOf("."))
        } else ""
    }

    /**
     * Inserts before the last dot: "a.pdf" with "_1" gives "a_1.pdf", "notes" gives "notes_1".
     */
    fun addNameSufix(suffix: String): String {
        val point = name.lastIndexOf(".")
        return if (name.contains("."))
            name.substring(0, point) + suffix + name.substring(point)
        else "$name$suffix"
    }
}
