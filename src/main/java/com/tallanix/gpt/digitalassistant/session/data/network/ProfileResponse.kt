/*
 * Carries the mail, surname and given name that getProfile returns.
 */
package com.tallanix.gpt.digitalassistant.session.data.network

data class ProfileResponse(
    val mail: String,
    val surname: String,
    val givenName: String
)
