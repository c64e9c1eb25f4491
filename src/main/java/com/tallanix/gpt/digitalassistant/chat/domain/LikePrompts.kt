/*
 * Records a like or a dislike for a prompt through the repository, depending on the flag. It
 * returns success, or it logs the thrown Exception and returns it as a failure.
 */
package com.tallanix.gpt.digitalassistant.chat.domain

import android.util.Log

class LikePrompts(private val chatRepository: ChatRepository) {

    suspend operator fun invoke(promptId: String, liked: Boolean): Result<Unit> {
        return try {
            if (liked) {
                chatRepository.likePrompt(promptId)
            } else {
                chatRepository.dislikePrompt(promptId)
            }
            return Result.success(Unit)
        } catch (e: Exception) {
            Log.w("DeleteChat", "Exception $e")
            Result.failure(e)
        }
    }
}
