// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (it needs Google's push servers and Play
// services, which can't be had here): the registration token is made locally, one per process.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import java.util.UUID

class FirebaseMessaging private constructor() {
    private val localToken = "local-" + UUID.randomUUID()

    val token: Task<String> get() = Task.forResult(localToken)

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
