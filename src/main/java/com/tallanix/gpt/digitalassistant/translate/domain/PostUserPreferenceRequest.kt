/*
 * Request body that sends the user's preference data under a data field.
 */
package com.tallanix.gpt.digitalassistant.translate.domain

class PostUserPreferenceRequest(
    val data: UserPreferenceData
)
