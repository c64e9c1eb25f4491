/*
 * Describes an attachment record read from JSON through Gson's snake_case field names, and turns
 * its file name into a local File under an "attachments" folder in the app's external files
 * directory, refusing names that would resolve outside that folder.
 */
package com.tallanix.gpt.digitalassistant.session.data.network

import android.content.Context
import com.google.gson.annotations.SerializedName
import java.io.File
import java.io.Serializable

data class Attachment(
    @SerializedName("file_name") val fileName: String,
    @SerializedName("file_size") val fileSize: String?,
    @SerializedName("content_type") val contentType: String?,
    @SerializedName("attachment_id") val attachmentId: String?,
    @SerializedName("external_link") val externalLink: String?
) : Serializable {

    /**
     * Builds the path without creating or checking the file, then compares canonical paths, so a
     * name such as "../x" resolves above the folder and makes require throw
     * IllegalArgumentException.
     */
    fun fileURL(context: Context): File {
        val baseDir = File(context.getExternalFilesDir(null), "attachments")
        val file = File(baseDir, this.fileName)
        // The trailing separator keeps a sibling folder such as "attachments2" from passing the
        // prefix test.
        val basePath = baseDir.canonicalPath + File.separator
        require(file.canonicalPath.startsWith(basePath)) {
            "Attachment file name must refer to a file inside the attachments directory"
        }
        return file
    }
}
