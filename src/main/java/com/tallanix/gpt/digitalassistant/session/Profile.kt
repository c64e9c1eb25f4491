/*
 * Holds a user's name, mudId and email.
 */
package com.tallanix.gpt.digitalassistant.session

data class Profile(
    val name: String,
    val mudId: String,
    val email: String,
) {
    /**
     * A null argument never matches, since mudId is non-null.
     */
    fun isCurrentUser(mudID: String?): Boolean {
        return mudID == mudId
    }
}
