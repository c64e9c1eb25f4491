/*
 * Wraps one registration token string in a type of its own.
 */
package com.tallanix.gpt.digitalassistant.chat.data

data class FCMToken(
    val firebaseRegistrationToken: String
)
