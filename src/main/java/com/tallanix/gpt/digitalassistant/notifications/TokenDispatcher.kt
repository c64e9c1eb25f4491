/*
 * Turns a token into a one-time background job for FirebaseTokenWorker that waits for a network
 * connection and backs off exponentially whenever the worker asks to retry.
 */
package com.tallanix.gpt.digitalassistant.notifications

import android.util.Log
import androidx.work.BackoffPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import java.util.concurrent.TimeUnit

class TokenDispatcher(private val workManager:WorkManager) {

    fun enqueueTokenIfNeeded(token: String) {
        // The token travels in input data under the key the worker reads. Exponential backoff from
        // 10 seconds makes retries wait about 10, 20, 40 seconds and so on, within WorkManager's
        // limits.
        val request = OneTimeWorkRequestBuilder<FirebaseTokenWorker>()
            .setInputData(workDataOf(FirebaseTokenWorker.FCM_TOKEN_ID to token))
            .setConstraints(
                androidx.work.Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            )
            .setBackoffCriteria(
                BackoffPolicy.EXPONENTIAL,
                10,
                TimeUnit.SECONDS
            )
            .build()

        // REPLACE under the shared unique name cancels any existing job, so only the latest token
        // is sent. For example, two quick calls leave just the second job.
        workManager.enqueueUniqueWork(
            FirebaseTokenWorker.WORK_NAME,
            ExistingWorkPolicy.REPLACE,
            request
        )
        Log.d("FCM", "Token enqueued for sending")
    }
}
