/*
 * Downloads a chat message converted by the repository into a Word, Excel or PowerPoint document
 * and returns a content Uri for it. invoke runs on the IO dispatcher and asks the repository for
 * the document. It writes the body into the external cache through saveToExternalCache, then wraps
 * the file with getFileProviderUri. Every outcome, including a thrown exception, comes back as a
 * Result.
 */
package com.tallanix.gpt.digitalassistant.chat.domain

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.core.content.FileProvider
import com.tallanix.gpt.digitalassistant.chat.data.ExportDocumentRequestBody
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody

class ExportChatResponseUseCase(private val chatRepository: ChatRepository) {
    suspend operator fun invoke(
        message: String,
        type: ExportDocumentOptions,
        context: Context
    ): Result<Uri> = withContext(Dispatchers.IO) {
        try {
            // ExportDocumentOptions is sealed with three objects, so the else branch only ever
            // receives PowerPoint.
            val documentType = when (type) {
                ExportDocumentOptions.Excel -> ExportDocumentOptions.Excel.documentType
                ExportDocumentOptions.Word -> ExportDocumentOptions.Word.documentType
                else -> ExportDocumentOptions.PowerPoint.documentType
            }

            val response = chatRepository.downloadExportedDocument(
                documentType,
                ExportDocumentRequestBody(message)
            )

            // A success status and a non-null body are both required; otherwise the error body is
            // read to choose the failure.
            if (response.isSuccessful && response.body() != null) {
                val file = saveToExternalCache(
                    response.body()!!,
                    "New Gigi Response.${type.documentExtension}", context
                )
                if (file != null) {
                    // A null Uri from getFileProviderUri makes the !! throw, and the outer catch
                    // turns that into a failed Result.
                    Result.success(getFileProviderUri(file, context)!!)
                } else {
                    Result.failure(Exception("File creation failed"))
                }
            } else {
                val error = response.errorBody()?.string()
                // Only an error body containing "no_tables_in_document" yields
                // IllegalStateException, which sets that case apart from the generic "Export
                // failed".
                if (error?.contains("no_tables_in_document") == true) {
                    Result.failure(IllegalStateException("No tables in document"))
                } else {
                    Result.failure(Exception("Export failed"))
                }
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    private fun getFileProviderUri(file: File, context: Context): Uri? {
        return try {
            // The authority is the package name plus ".provider". getUriForFile throws for a file
            // outside the paths configured for that authority, and that exception is logged and
            // becomes null here.
            FileProvider.getUriForFile(
                context,
                "${context.packageName}.provider",
                file
            )
        } catch (e: Exception) {
            Log.e("Export", "FileProvider error: ${e.message}")
            null
        }
    }

    private fun saveToExternalCache(
        body: ResponseBody,
        name: String,
        context: Context
    ): File? {
        return try {
            val directory = context.externalCacheDir
            val outputFile = File(directory, name).canonicalFile

            // use closes both streams even when copying throws. Any failure is logged and returned
            // as null, so invoke reports "File creation failed".
            body.byteStream().use { input ->
                FileOutputStream(outputFile).use { output ->
                    input.copyTo(output)
                }
            }

            outputFile
        } catch (e: Exception) {
            Log.e("Export", "Saving file failed: ${e.message}")
            null
        }
    }
}
