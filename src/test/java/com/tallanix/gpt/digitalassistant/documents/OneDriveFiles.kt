package com.tallanix.gpt.digitalassistant.documents

import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns

/** Test double of the OneDrive app's content provider: what it tells of the files it hands to a picker's caller (name -> type, bytes). */
class OneDriveFiles : ContentProvider() {
    companion object {
        const val AUTHORITY = "com.microsoft.skydrive.content.external"
        val files = mutableMapOf<String, Pair<String, ByteArray>>()
        fun uri(name: String): Uri = Uri.parse("content://$AUTHORITY/$name")
    }

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
        MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.Files.FileColumns.MIME_TYPE)).apply {
            val (type, bytes) = files.getValue(uri.lastPathSegment!!)
            addRow(arrayOf(uri.lastPathSegment, bytes.size, type))
        }

    override fun getType(uri: Uri) = files[uri.lastPathSegment]?.first
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}
