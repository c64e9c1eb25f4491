/*
 * Response body that wraps the user's preference data in a data field.
 */
package com.tallanix.gpt.digitalassistant.translate.domain

class GetUserPreferencesResponse(
    val data: UserPreferenceData
)
