/*
 * Builds a get-content request limited to one app's package and turns the picker's result into a
 * list of file URIs. A cancelled or empty result gives an empty list.
 */
package com.tallanix.gpt.digitalassistant.documents

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract

/**
 * Picks several files of the given MIME types from the OneDrive app (ACTION_GET_CONTENT pinned to
 * its package, as OneDriveController.isInstalled checks).
 */
class GetOneDriveContent : ActivityResultContract<Array<String>, List<Uri>>() {
    override fun createIntent(context: Context, input: Array<String>): Intent =
        Intent(Intent.ACTION_GET_CONTENT)
            .setPackage(OneDriveController.ONEDRIVE_PACKAGE_NAME)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType("*/*")
            .putExtra(Intent.EXTRA_MIME_TYPES, input)
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)

    override fun parseResult(resultCode: Int, intent: Intent?): List<Uri> {
        if (resultCode != Activity.RESULT_OK || intent == null) return emptyList()
        // A multi-pick result fills clipData, while a single pick may set only data, so data is
        // the fallback. Items without a URI are dropped.
        val clipData = intent.clipData ?: return listOfNotNull(intent.data)
        return (0 until clipData.itemCount).mapNotNull { clipData.getItemAt(it).uri }
    }
}
