/*
 * Reads content URIs through Intune MAM resolver wrappers: one method loads the whole stream into
 * memory, the other builds UploadMetadata from the first query row.
 */
package com.tallanix.gpt.digitalassistant.chat.data

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns

import com.microsoft.intune.mam.client.content.MAMContentResolverManagement

class FileManager(private val context: Context) {

    /**
     * Returns null when no stream opens; otherwise reads every byte at once.
     */
    fun dataFromUri(uri: Uri): ByteArray? {
        MAMContentResolverManagement.openInputStream(context.contentResolver, uri).use { inputStream ->
            return inputStream?.readBytes()
        }
    }

    fun getFileFromUri(uri: Uri): UploadMetadata {
        val projection = arrayOf(
            OpenableColumns.DISPLAY_NAME,
            OpenableColumns.SIZE,
            MediaStore.Files.FileColumns.MIME_TYPE
        )
        // Null projection returns all columns; the array above only names those read.
        val cursor = MAMContentResolverManagement.query(context.contentResolver, uri, null, null, null, null)
        return cursor.use {
            cursor?.moveToFirst()
            val name =
                cursor?.getString(cursor.getColumnIndex(projection[0]))
                    ?: ""
            // Without a cursor, size becomes 0 and name an empty string.
            val size = cursor?.getInt(cursor?.getColumnIndex(projection[1]) ?: 0) ?: 0
            val contentType = cursor?.getString(cursor.getColumnIndex(projection[2]))
            UploadMetadata(uri, name, size, contentType)
        }
    }
}
