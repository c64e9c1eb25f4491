/*
 * Lets the user pick files through the OneDrive app and turns them into upload metadata. As a
 * lifecycle observer, onCreate registers a picker launcher. Its result maps each returned item
 * through the FileManager and passes the list to the callback most recently given to
 * openFilePicker. openFilePicker expands the requested document types into a distinct array of
 * MIME types using MIMETYPES_BY_EXTENSION before launching. isInstalled and openInstaller probe
 * for the OneDrive package and send the user to its store listing.
 */
package com.tallanix.gpt.digitalassistant.documents

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.core.net.toUri
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.tallanix.gpt.digitalassistant.chat.data.DocumentMimeType
import com.tallanix.gpt.digitalassistant.chat.data.FileManager
import com.tallanix.gpt.digitalassistant.chat.data.UploadMetadata

/**
 * activityResultRegistry is a var because onCreate may replace it with the owner's registry; the
 * constructor value is used only when the owner does not provide one.
 */
class OneDriveController(
    private var activityResultRegistry: ActivityResultRegistry,
    private val fileManager: FileManager,
) : DefaultLifecycleObserver {
    companion object {
        const val TAG = "OneDriveController"

        /**
         * Shared by the probe intent and both store links, so changing it retargets detection and
         * installation together.
         */
        const val ONEDRIVE_PACKAGE_NAME = "com.microsoft.skydrive"
    }

    /**
     * Returns true only when some activity in that package resolves a get-content intent for
     * openable files of any type; false means nothing matched.
     */
    fun isInstalled(context: Context): Boolean {
        return oneDrivePickerIntent()
            .resolveActivity(context.packageManager) != null
    }

    /**
     * Set in onCreate; calling openFilePicker before onCreate throws
     * UninitializedPropertyAccessException because this lateinit field is still unset.
     */
    private lateinit var getContent: ActivityResultLauncher<Array<String>>

    /**
     * Kept only in memory and overwritten on every openFilePicker call, so a result goes to the
     * latest callback.
     */
    private var onFilesPicked: ((List<UploadMetadata>) -> Unit)? = null

    override fun onCreate(owner: LifecycleOwner) {
        // A recreated activity hands in its own registry, so results reach the live activity.
        if (owner is ActivityResultRegistryOwner) activityResultRegistry = owner.activityResultRegistry
        // Registering with the owner ties the launcher to its lifecycle. The registry requires
        // this before the owner reaches STARTED, which onCreate satisfies. The fixed key
        // identifies this registration within the registry.
        getContent =
            activityResultRegistry.register("key", owner, GetOneDriveContent()) {
                // With no callback set, the safe call skips both invoke and its argument, so the
                // items are not mapped through the FileManager at all.
                onFilesPicked?.invoke(
                    it.map(fileManager::getFileFromUri),
                )
            }
    }

    /**
     * Precondition: onCreate has already run. The default callback discards the results.
     */
    fun openFilePicker(
        mimetypes: List<DocumentMimeType>,
        onFilePicked: (List<UploadMetadata>) -> Unit = { },
    ) {
        // Example: a type with extensions [".md", ".foo"] and mimeType "text/markdown" gets
        // ["text/markdown"] from the table. It logs a warning for ".foo", then appends
        // "text/markdown", and distinct later leaves one entry. Extensions must carry the leading
        // dot to match the table's keys.
        val typedMimeTypes =
            mimetypes.flatMap {
                it
                    .fileExtensions
                    .mapNotNull {
                        // Lookup is exact and case-sensitive; an extension mapped to an empty list
                        // passes this check, adds no types and logs nothing.
                        if (it in MIMETYPES_BY_EXTENSION) {
                            MIMETYPES_BY_EXTENSION[it]
                        } else {
                            Log.w(TAG, "No type found for: $it")
                            // Unknown extensions are dropped by mapNotNull instead of failing the
                            // whole call.
                            null
                        }
                    }.flatten() + it.mimeType
            }

        // distinct removes repeats, since one MIME type can come from several extensions and from
        // mimeType itself.
        getContent.launch(typedMimeTypes.distinct().toTypedArray())
        // Stored right after launch; the result callback reads this field only when the picker
        // returns, not at launch time.
        this.onFilesPicked = onFilePicked
    }

    /**
     * Used only by isInstalled to probe for the package.
     */
    private fun oneDrivePickerIntent(): Intent {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        // Restricting resolution to one package makes it fail unless that app is installed and
        // handles the action.
        intent.setPackage(ONEDRIVE_PACKAGE_NAME)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        // A wildcard type lets the probe match any get-content handler in the package, whichever
        // documents are requested later.
        intent.type = "*/*"
        return intent
    }

    /**
     * Tries the store app's market URI first; if no activity handles that scheme, it opens the
     * same listing as a web page.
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

/**
 * Extension-to-MIME-type table keyed with a leading dot and read by openFilePicker. Some
 * extensions list several types so the picker filter accepts each spelling. An empty list marks an
 * extension as known but contributes no type.
 */
val MIMETYPES_BY_EXTENSION = mapOf(
    ".azw" to listOf("application/vnd.amazon.ebook"),
    ".epub" to listOf("application/epub+zip"),
    ".js" to listOf("text/javascript","application/x-javascript"),
    ".jsx" to listOf("text/javascript"),
    ".key" to listOf("application/x-iwork-keynote-sffkey"),
    ".license" to emptyList(),
    ".md" to listOf("text/markdown"),
    ".mjs" to listOf("text/javascript"),
    ".mobi" to listOf("application/x-mobipocket-ebook"),
    ".mts" to listOf("video/mp2t"),
    ".numbers" to listOf("application/vnd.apple.numbers","application/x-iwork-numbers-sffnumbers"),
    ".pages" to listOf("application/x-iwork-pages-sffpages"),
    ".properties" to listOf("text/x-java-properties"),
    ".property" to listOf("text/x-java-properties"),
    ".sql" to listOf("text/x-sql"),
    ".tex" to listOf("text/x-tex"),
    ".ts" to listOf("application/x-typescript","text/texmacs"),
    ".tsx" to listOf("application/x-typescript"),
    ".yaml" to listOf("application/yaml","application/x-yaml"),
    ".json" to listOf("application/json"),
    ".bat" to listOf("application/x-bat", "application/x-msdos-program"),
    ".c" to listOf("text/x-csrc", "text/x-c"),
    ".cmd" to listOf("text/plain"),
    ".cpp" to listOf("text/x-c"),
    ".cs" to listOf("ext/x-csharp", "text/x-csharp"),
    ".csv" to listOf("text/csv"),
    ".h" to listOf("text/x-h","text/x-chdr"),
    ".hpp" to emptyList(),
    ".java" to listOf("text/x-java-source", "text/x-java"),
    ".log" to listOf("text/plain"),
    ".text" to listOf("application/plain"),
    ".txt" to listOf("text/plain"),
    ".vtt" to listOf("text/vtt"),
    ".vbs" to listOf("text/vbs"),
    ".doc" to listOf("application/msword"),
    ".dot" to listOf("application/msword"),
    ".docm" to listOf("application/vnd.ms-word.document.macroEnabled.12"),
    ".docx" to listOf("application/vnd.openxmlformats-officedocument.wordprocessingml.document"),
    ".dotm" to listOf("application/vnd.ms-word.template.macroEnabled.12"),
    ".dotx" to listOf("application/vnd.openxmlformats-officedocument.wordprocessingml.template"),
    ".htm" to listOf("text/html"),
    ".html" to listOf("text/html"),
    ".xhtml" to listOf("text/html","application/xhtml+xml"),
    ".pos" to emptyList(),
    ".pps" to listOf("application/mspowerpoint"),
    ".ppt" to listOf("application/vnd.ms-powerpoint"),
    ".potm" to listOf("application/mspowerpoint", "application/vnd.ms-powerpoint.template.macroenabled.12"),
    ".potx" to listOf("application/vnd.openxmlformats-officedocument.presentationml.template"),
    ".ppsm" to listOf("application/vnd.ms-powerpoint.slideshow.macroEnabled.12", "application/vnd.ms-powerpoint.slideshow.macroenabled.12"),
    ".ppsx" to listOf("application/vnd.openxmlformats-officedocument.presentationml.slideshow"),
    ".pptm" to listOf("application/vnd.ms-powerpoint.presentation.macroEnabled.12", "application/vnd.ms-powerpoint.presentation.macroenabled.12"),
    ".pptx" to listOf("application/vnd.openxmlformats-officedocument.presentationml.presentation"),
    ".vdw" to listOf("application/vnd.visio"),
    ".vsd" to listOf("application/x-visio"),
    ".vss" to listOf("application/vnd.visio"),
    ".vstm" to listOf("application/x-visio"),
    ".vdx" to listOf("application/vnd.ms-visio.viewer"),
    ".vsdm" to listOf("application/vnd.ms-visio.drawing.macroenabled.main+xml"),
    ".vsdx" to listOf("application/vnd.visio2013"),
    ".vssm" to listOf("application/vnd.ms-visio.stencil.macroenabled.main+xml"),
    ".vssx" to listOf("application/vnd.ms-visio.stencil.main+xml"),
    ".vstm" to listOf("application/vnd.ms-visio.template.macroenabled.main+xml"),
    ".vstx" to listOf("application/vnd.ms-visio.template.main+xml"),
    ".vsx" to listOf("application/vnd.ms-visio.stencil.main+xml"),
    ".vtx" to listOf("application/vnd.visio"),
    ".xls" to listOf("application/vnd.ms-excel"),
    ".xlt" to listOf("application/vnd.ms-excel"),
    ".xlsm" to listOf("application/vnd.ms-excel.sheet.macroEnabled.12"),
    ".xlsx" to listOf("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"),
    ".xltm" to listOf("application/vnd.ms-excel.template.macroEnabled.12"),
    ".xltx" to listOf("application/vnd.openxmlformats-officedocument.spreadsheetml.template"),
    ".docxml" to emptyList(),
    ".mht" to listOf("message/rfc822","multipart/related"),
    ".mhtml" to listOf("message/rfc822"),
    ".mpp" to listOf("application/vnd.ms-project"),
    ".mppx" to listOf("application/vnd.ms-project"),
    ".odp" to listOf("application/vnd.oasis.opendocument.presentation"),
    ".ods" to listOf("application/vnd.oasis.opendocument.spreadsheet"),
    ".odt" to listOf("application/vnd.oasis.opendocument.text"),
    ".otp" to listOf("application/vnd.oasis.opendocument.presentation-template"),
    ".ots" to listOf("application/vnd.oasis.opendocument.spreadsheet-template"),
    ".ott" to listOf("application/vnd.oasis.opendocument.text-template"),
    ".rtf" to listOf("application/rtf","text/rtf"),
    ".stc" to listOf("application/vnd.sun.xml.calc.template"),
    ".sti" to listOf("application/vnd.sun.xml.impress.template"),
    ".stw" to listOf("application/vnd.sun.xml.writer.template"),
    ".swf" to listOf("application/x-shockwave-flash"),
    ".sxc" to listOf("application/vnd.sun.xml.calc"),
    ".sxd" to listOf("application/vnd.sun.xml.draw"),
    ".sxi" to listOf("application/vnd.sun.xml.impress"),
    ".sxw" to listOf("application/vnd.sun.xml.writer"),
    ".wri" to listOf("application/mswrite"),
    ".xlw" to listOf("application/excel"),
    ".xml" to listOf("text/xml"),
    ".pdf" to listOf("application/pdf"),
    ".mdwn" to listOf("text/markdown"),
    ".rmd" to listOf("text/markdown"),
    ".mdtext" to listOf("text/markdown"),
    ".mdown" to listOf("text/markdown"),
    ".mkdn" to listOf("text/markdown"),
    ".markdown" to listOf("text/markdown"),
    ".mdtxt" to listOf("text/markdown"),
    ".mkd" to listOf("text/markdown"),
    ".msg" to listOf("application/vnd.ms-outlook"),
    ".ooxml" to listOf("application/vnd.openxmlformats-officedocument"),
    ".xlf" to listOf("application/xliff+xml"),
    ".tab" to listOf("text/tab-separated-values"),
    ".tsv" to listOf("text/tab-separated-values"),
)
