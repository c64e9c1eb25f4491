/*
 * Tests UploadDocumentValidator on its own. It is built with the documents already present and
 * called with an upload's metadata and the allowed mime types. A file that breaks several rules
 * gets the error of the first rule it breaks, in this order: provider, empty, size, duplicate,
 * type.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import android.net.Uri
import com.tallanix.gpt.digitalassistant.chat.data.Document
import com.tallanix.gpt.digitalassistant.chat.data.DocumentMimeType
import com.tallanix.gpt.digitalassistant.chat.data.UploadMetadata
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class UploadDocumentValidatorTest {
    private val mimeTypes = listOf(DocumentMimeType("application/pdf", listOf(".pdf")))
    /**
     * "old.pdf" already exists, so uploading that name again is a duplicate.
     */
    private val validate = UploadDocumentValidator(listOf(Document("old.pdf", selected = false, ready = true)))
    private val oneDrive = Uri.parse("content://com.microsoft.skydrive.content.StorageAccessProvider/doc")

    private fun check(upload: UploadMetadata) = validate(upload, mimeTypes)

    @Test
    fun eachRuleRefusesItsFileInOrder() {
        val local = UploadMetadata(Uri.parse("content://media/doc"), "empty.pdf", 0)
        // The provider is checked first: a local file is refused before its zero size is.
        assertTrue(check(local) is UploadValidationState.ProviderNotAllowedError)
        assertTrue(check(UploadMetadata(oneDrive, "empty.pdf", 0)) is UploadValidationState.EmptyError)
        assertEquals(
            "The file big.pdf is too large. The maximum file size allowed is 30 MB.",
            check(UploadMetadata(oneDrive, "big.pdf", 30 * 1024 * 1024 + 1)).message
        )
        assertTrue(check(UploadMetadata(oneDrive, "old.pdf", 10)) is UploadValidationState.DuplicateFileError)
        assertEquals(".exe files are not allowed", check(UploadMetadata(oneDrive, "tool.exe", 10)).message)
    }

    @Test
    fun aOneDriveFileOfTheLimitSizeIsValid() {
        // A file of exactly 31,457,280 bytes is accepted.
        val upload = UploadMetadata(oneDrive, "new.pdf", 30 * 1024 * 1024)
        assertTrue(check(upload) is UploadValidationState.ValidUpload)
    }
}
