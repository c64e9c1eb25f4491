/*
 * Stands in for the OneDrive app in Robolectric tests. install registers a picker activity and
 * this content provider, and stores each file's type and bytes in the shared files map. pick hands
 * the activity the picker's result as a ClipData of content URIs. query and getType then answer
 * from that same map when the code under test resolves those URIs, so a name must be in files
 * before either is asked about it.
 */
package com.tallanix.gpt.digitalassistant.documents

import android.app.Activity
import android.content.ClipData
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Test double of the OneDrive app's content provider: what it tells of the files it hands to a picker's caller (name -> type, bytes). */
class OneDriveFiles : ContentProvider() {
    companion object {
        const val AUTHORITY = "com.microsoft.skydrive.content.external"
        /**
         * Holds each file's MIME type and bytes, shared by the companion and every provider
         * instance. It is keyed by the last path segment of uri(name), which is how query and
         * getType find what install or a test put here.
         */
        val files = mutableMapOf<String, Pair<String, ByteArray>>()
        fun uri(name: String): Uri = Uri.parse("content://$AUTHORITY/$name")

        /** The OneDrive app installed, serving these files (name to text) to its picker's caller. */
        fun install(activity: Activity, vararg files: Pair<String, String>) {
            val picker = Intent(Intent.ACTION_GET_CONTENT).setPackage(OneDriveController.ONEDRIVE_PACKAGE_NAME)
                .addCategory(Intent.CATEGORY_OPENABLE).setType("*/*")
            // A package-manager query for an intent like this one now finds a OneDrive activity
            // named Picker.
            shadowOf(activity.packageManager).addResolveInfoForIntent(picker, ResolveInfo().apply {
                activityInfo = ActivityInfo().apply { packageName = OneDriveController.ONEDRIVE_PACKAGE_NAME; name = "Picker" }
            })
            // Registers this provider under AUTHORITY, so resolver queries for uri(name) reach
            // query and getType below.
            Robolectric.buildContentProvider(OneDriveFiles::class.java).create(AUTHORITY)
            files.forEach { (name, text) ->
                this.files[name] = "application/octet-stream" to text.toByteArray()
                // Reads of the URI get a fresh stream of the text on each open.
                shadowOf(activity.contentResolver).registerInputStreamSupplier(uri(name)) { text.byteInputStream() }
            }
        }

        /** The user picks these files in the OneDrive picker that [activity] has opened. */
        fun pick(activity: Activity, vararg names: String) {
            // The picker intent the activity started for a result; receiveResult needs it so the
            // result is matched to that request.
            val launched = shadowOf(activity).nextStartedActivityForResult
            // The first name seeds the clip and the rest follow as items, so pick(a, "x", "y")
            // yields two URIs. Calling pick with no names throws at names[0].
            val clip = ClipData.newRawUri("", uri(names[0])).apply { names.drop(1).forEach { addItem(ClipData.Item(uri(it))) } }
            shadowOf(activity).receiveResult(launched.intent, Activity.RESULT_OK, Intent().apply { clipData = clip })
        }
    }

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
        MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.Files.FileColumns.MIME_TYPE)).apply {
            // An unknown name throws NoSuchElementException. Projection, selection and sort are
            // ignored, and one row is returned.
            val (type, bytes) = files.getValue(uri.lastPathSegment!!)
            addRow(arrayOf(uri.lastPathSegment, bytes.size, type))
        }

    /**
     * Null for a name that is not in files.
     */
    override fun getType(uri: Uri) = files[uri.lastPathSegment]?.first
    /**
     * Writes are not supported: insert gives no URI, and delete and update report zero rows.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}
