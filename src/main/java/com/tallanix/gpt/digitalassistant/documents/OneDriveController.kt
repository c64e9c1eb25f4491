package com.tallanix.gpt.digitalassistant.documents

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.core.net.toUri
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.tallanix.gpt.digitalassistant.chat.data.DocumentMimeType
import com.tallanix.gpt.digitalassistant.chat.data.FileManager
import com.tallanix.gpt.digitalassistant.chat.data.UploadMetadata

class OneDriveController(
    private val activityResultRegistry: ActivityResultRegistry,
    private val fileManager: FileManager,
) : DefaultLifecycleObserver {
    companion object {
        const val TAG = "OneDriveController"

        /**
         * The same package pins the picker intent to OneDrive and identifies the store listing.
         */
        const val ONEDRIVE_PACKAGE_NAME = "com.microsoft.skydrive"
    }

    fun isInstalled(context: Context): Boolean {
        return oneDrivePickerIntent()
            .resolveActivity(context.packageManager) != null
    }

    private lateinit var getContent: ActivityResultLauncher<Array<String>>

    private var onFilesPicked: ((List<UploadMetadata>) -> Unit)? = null

    /**
     * Registering with a lifecycle owner must happen before it reaches STARTED, which is why this
     * runs in onCreate. Each returned Uri becomes UploadMetadata through fileManager.
     */
    override fun onCreate(owner: LifecycleOwner) {
        getContent =
            activityResultRegistry.register("key", owner, GetOneDriveContent()) {
                onFilesPicked?.invoke(
                    it.map(fileManager::getFileFromUri),
                )
            }
    }

    fun openFilePicker(
        mimetypes: List<DocumentMimeType>,
        onFilePicked: (List<UploadMetadata>) -> Unit = { },
    ) {
        // Each type's known extensions map to their MIME types, and unknown ones are logged and
        // dropped. The type's own mimeType is then appended, and duplicates are removed before
        // launch.
        val typedMimeTypes =
            mimetypes.flatMap {
                it
                    .fileExtensions
                    .mapNotNull {
                        if (it in MIMETYPES_BY_EXTENSION) {
                            MIMETYPES_BY_EXTENSION[it]
                        } else {
                            Log.w(TAG, "No type found for: $it")
                            null
                        }
                    }.flatten() + it.mimeType
            }

        getContent.launch(typedMimeTypes.distinct().toTypedArray())
        // Replaces any earlier callback. The result arrives later through the callback registered
        // in onCreate, which reads this field then.
        this.onFilesPicked = onFilePicked
    }

    private fun oneDrivePickerIntent(): Intent {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.setPackage(ONEDRIVE_PACKAGE_NAME)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "*/*"
        return intent
    }

    /**
     * Opens the store app's OneDrive page, falling back to the web listing when nothing handles
     * market links.
     */
    fun openInstaller(context: Context) {
        try {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    "market://details?id=$ONEDRIVE_PACKAGE_NAME"
                        .toUri(),
                ),
            )
        } catch (_: ActivityNotFoundException) {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    "https://play.google.com/store/apps/details?id=$ONEDRIVE_PACKAGE_NAME"
                        .toUri(),
                ),
            )
        }
    }
}
