/*
 * Reads each selected file's bytes, wraps them as multipart parts under one form field, and sends
 * them with the chat id in one upload on the IO dispatcher. Any exception becomes a failed Result.
 */
package com.tallanix.gpt.digitalassistant.translate.domain

import android.util.Log
import com.tallanix.gpt.digitalassistant.chat.data.ChatApiMediator
import com.tallanix.gpt.digitalassistant.chat.data.FileManager
import com.tallanix.gpt.digitalassistant.chat.data.UploadMetadata
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

// Uploads the readable files as multipart parts together with the chat id for translation
class UploadTranslateDocuments(private val chatApi: ChatApiMediator, private val fileManager: FileManager) :
    suspend (String, List<UploadMetadata>) -> Result<Unit> {
    override suspend operator fun invoke(chatId: String, files: List<UploadMetadata>): Result<Unit> {
        try {
            withContext(Dispatchers.IO) {
                // Files whose data comes back null are dropped silently, so the upload can carry
                // fewer parts than files given, and it is still sent even when none remain.
                val body = files.mapNotNull {
                    // A missing or unparseable MIME type yields a null media type, so that part
                    // goes out with no content type.
                    fileManager.dataFromUri(it.uri)?.toRequestBody(
                        it.mimeType?.toMediaTypeOrNull()
                    )?.let { reqBody ->
                        MultipartBody.Part.createFormData(KEY_FILES, it.name, reqBody)
                    }

                }

                chatApi.uploadTranslateDoc(body, chatId.toRequestBody(null))

            }
        } catch (e: Exception) {
            Log.w("UploadTranslateDocument", "Upload translate exception: $e")
            return Result.failure(e)
        }
        return Result.success(Unit)
    }

    companion object {
        const val KEY_FILES = "files"
    }
}
