/*
 * Runs as a background job that sends a push registration token to a remote subscribe call, but
 * only once the stored session is neither unauthenticated nor uninitialized. The token comes in
 * through the job's input data under FCM_TOKEN_ID. Network and timeout errors ask WorkManager to
 * retry, while any other error ends the job as failed.
 */
package com.tallanix.gpt.digitalassistant.notifications

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.tallanix.gpt.digitalassistant.chat.data.FCMToken
import com.tallanix.gpt.digitalassistant.chat.data.UtilitiesApi
import com.tallanix.gpt.digitalassistant.session.Session
import com.tallanix.gpt.digitalassistant.session.data.SessionRepository
import java.io.IOException
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class FirebaseTokenWorker(
    val context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams), KoinComponent {
    private val sessionRepository: SessionRepository by inject()
    private val subscribeService: UtilitiesApi by inject()
    companion object {
        // Unique work name that TokenDispatcher enqueues under, so a newer token replaces the
        // older job.
        const val WORK_NAME = "Firebase_SubscribeToken"
        // Input data key under which TokenDispatcher stores the token string.
        const val FCM_TOKEN_ID = "Firebase_TokenID"
    }

    override suspend fun doWork(): Result {
        try {
            // Session Gate
            val session = sessionRepository.getSession()
            if (
                session is Session.UnAuthenticated || session is Session.Uninitialized
            ) {
                // Returning retry rather than failure keeps the job scheduled, so a later run can
                // send the token after the session changes.
                return Result.retry()
            }
            // Input
            val tokenId = inputData.getString(FCM_TOKEN_ID)
                ?.takeIf { it.isNotEmpty() }
                ?: run {
                    // A missing or empty token is handled like an absent session: retry, not
                    // failure.
                    Log.w("FirebaseTokenWorker", "FCM token is null or empty")
                    return Result.retry()
                }

            // Model
            val requestDto = FCMToken(firebaseRegistrationToken = tokenId)
            // API call
            subscribeService.subscribe(requestDto)

            // Success
            return Result.success()

        } catch (e: Exception) {
            // For example, an IOException, or any exception whose message contains "Timeout" in
            // any letter case, gives retry. An IllegalStateException with some other message gives
            // failure, and the job is not run again.
            return if (
                e.message?.contains("timeout", true) == true || e is IOException
            ) Result.retry()
            else Result.failure()
        }
    }
}
