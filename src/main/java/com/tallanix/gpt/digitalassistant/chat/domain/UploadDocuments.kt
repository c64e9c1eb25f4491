/*
 * Uploads a batch of picked files for one chat as a single multipart request and reports the
 * outcome as a Result instead of throwing. On the IO dispatcher, each file's bytes are read
 * through the file manager and wrapped with its MIME type under the shared form field name. The
 * parts are then sent along with the chat id as a plain text body. Any exception from reading or
 * sending is logged and returned as a failure.
 */
package com.tallanix.gpt.digitalassistant.chat.domain

import android.util.Log
import com.tallanix.gpt.digitalassistant.chat.data.ChatApiMediator
import com.tallanix.gpt.digitalassistant.chat.data.FileManager
import com.tallanix.gpt.digitalassistant.chat.data.UploadMetadata
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

class UploadDocuments(
    private val chatApi: ChatApiMediator,
    private val fileManager: FileManager
) : suspend (String, List<UploadMetadata>) -> Result<Unit> {

    companion object {
        const val KEY_FILES = "files"
    }

    override suspend operator fun invoke(chatId: String, files: List<UploadMetadata>): Result<Unit> {
        return try {
            withContext(Dispatchers.IO) {
                // Files whose content cannot be read are skipped
                val fileParts = files.mapNotNull {
                    // A null read drops only this file, so if every read fails the request still
                    // goes out with an empty part list.
                    val bytes = fileManager.dataFromUri(it.uri)
                        ?: return@mapNotNull null
                    // A missing or unparseable MIME type gives a null media type, so the part is
                    // sent without a Content-Type.
                    val mediaType = it.mimeType?.toMediaTypeOrNull()
                    val fileBody = bytes.toRequestBody(mediaType)

                    MultipartBody.Part.createFormData(KEY_FILES, it.name, fileBody)
                }

                val chatIdRequestBody = chatId.toRequestBody(null)

                chatApi.uploadDoc(fileParts, chatIdRequestBody)
            }

            Result.success(Unit)
        } catch (exception: Exception) {
            Log.w("UploadDocument", "Upload exception: $exception")
            Result.failure(exception)
        }
    }
}
