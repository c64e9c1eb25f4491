/*
 * Files a request for more quota as a feedback entry through the utilities API. A short summary is
 * built from the stored profile's name, and the user's justification becomes the full details.
 * Cancellation is logged and rethrown so coroutine cancellation still propagates, while other
 * exceptions become a failed Result.
 */
package com.tallanix.gpt.digitalassistant.chat.domain

import android.util.Log
import com.tallanix.gpt.digitalassistant.chat.data.Feedback
import com.tallanix.gpt.digitalassistant.chat.data.UtilitiesApi
import com.tallanix.gpt.digitalassistant.session.data.SessionRepository
import java.util.concurrent.CancellationException

class RequestMoreQuota(
    private val utilitiesApi: UtilitiesApi,
    private val sessionRepository: SessionRepository
) {

    suspend operator fun invoke(
        justification: String,
        requestId: Int?
    ): Result<Boolean> {
        return try {
            val userProfile = sessionRepository.getProfile()
            // A profile whose name is N gives "Raise Quota for N"; a null profile falls back to
            // the default summary.
            val basicDetails = userProfile?.let {
                String.format(
                    REQUEST_QUOTA_BASIC_DETAILS,
                    it.name
                )
            }
                ?: REQUEST_QUOTA_DEFAULT_BASIC_DETAILS
            val feedback = Feedback(
                topicId = requestId ?: REQUEST_QUOTA_ID,
                basicDetails = basicDetails,
                fullDetails = justification,
            )
            utilitiesApi.addFeedback(feedback)
            // The value is always true; problems are reported only through exceptions.
            Result.success(true)
        } catch (e: CancellationException) {
            Log.w(TAG, e)
            throw e
        } catch (e: Exception) {
            Log.w(TAG, e)
            Result.failure(e)
        }
    }

    companion object {
        const val REQUEST_QUOTA_ID = 6
        const val REQUEST_QUOTA_BASIC_DETAILS = "Raise Quota for %s"
        const val TAG = "RequestMoreQuota"
        const val REQUEST_QUOTA_DEFAULT_BASIC_DETAILS = "More Quota Request"
    }
}
