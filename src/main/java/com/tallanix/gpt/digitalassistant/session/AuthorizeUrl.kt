/*
 * Builds the OAuth 2.0 authorization-code request URL for the Microsoft sign-in host from the
 * environment's client id plus fixed path, scope and redirect constants.
 */
package com.tallanix.gpt.digitalassistant.session

import android.net.Uri
import com.tallanix.gpt.digitalassistant.Environment

fun authorizationUrl(environment: Environment): Uri = Uri.Builder()
    .scheme("https")
    .authority(HOST)
    .appendPath(APP_ID)
    .appendEncodedPath(OAUTH_PATH)
    .appendQueryParameter(KEY_CLIENT_ID, environment.clientId)
    .appendQueryParameter(KEY_RESPONSE_TYPE, RESPONSE_TYPE_CODE)
    .appendQueryParameter(KEY_SCOPE, AUTH_SCOPE)
    .appendQueryParameter(KEY_REDIRECT_URI, REDIRECT_URI)
    .build()

const val HOST = "login.microsoftonline.com"
const val APP_ID = "YOUR_APP_ID"
const val OAUTH_PATH = "oauth2/v2.0/authorize"
const val KEY_CLIENT_ID = "client_id"
const val KEY_RESPONSE_TYPE = "response_type"
const val RESPONSE_TYPE_CODE = "code"
const val KEY_SCOPE = "scope"
/**
 * Scopes are space-separated, and the builder percent-encodes those spaces in the query.
 */
const val AUTH_SCOPE = "openid profile email"
const val REDIRECT_URI = "com.tallanix.gpt.da://oauth2/callback"
const val KEY_REDIRECT_URI = "redirect_uri"
