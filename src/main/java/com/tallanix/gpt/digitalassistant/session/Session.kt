/*
 * A closed set of session states, where only Active carries the tokens, their expiry and the
 * user's Profile.
 */
package com.tallanix.gpt.digitalassistant.session

sealed class Session {
    data object Uninitialized : Session()
    data object UnAuthenticated : Session()
    data object Expired : Session()
    data class Active(
        val idToken: String,
        val accessToken: String,
        val expiresIn: Long,
        val profile: Profile,
    ) : Session()
}
