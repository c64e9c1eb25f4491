/*
 * Submits feedback through the utilities API and turns any Exception into a logged false value
 * instead of letting it reach the caller.
 */
package com.tallanix.gpt.digitalassistant.feedback

import android.util.Log
import com.tallanix.gpt.digitalassistant.chat.data.Feedback
import com.tallanix.gpt.digitalassistant.chat.data.UtilitiesApi

class FeedbackReporter(
    private val api: UtilitiesApi
) : suspend (Feedback) -> Result<Boolean> {
    override suspend operator fun invoke(feedback: Feedback): Result<Boolean> {
        return try {
             this.api.addFeedback(feedback)
             Result.success(true)
        } catch (e: Exception) {
            Log.e("SubmitFeedback", "Exception thrown $e")
            // Failures still come back as success(false), so isFailure never signals them.
            Result.success(false)
        }
    }
}
