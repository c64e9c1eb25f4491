/*
 * Holds a token reply as one immutable data class of String and Long fields; only id_token may be
 * null.
 */
package com.tallanix.gpt.digitalassistant.session.data.network

data class TokenResponse(
        val token_type: String,

        val scope: String,

        val expires_in: Long,

        val ext_expires_in: Long,

        val access_token: String,

        val refresh_token: String,

        val id_token: String?)
