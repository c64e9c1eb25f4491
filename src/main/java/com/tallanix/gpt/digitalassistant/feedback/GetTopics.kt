/*
 * Fetches feedback topics from the utilities API; any Exception is logged and yields an empty
 * list.
 */
package com.tallanix.gpt.digitalassistant.feedback

import android.util.Log
import com.tallanix.gpt.digitalassistant.chat.data.UtilitiesApi

class GetTopics (
    private val api: UtilitiesApi
) : suspend () -> List<Topic> {
    override suspend operator fun invoke(): List<Topic> {
        return try {
            api.getTopics()
        } catch (e: Exception) {
            Log.e("GetTopics", "Exception thrown $e")
            // Callers cannot tell a failed call from an empty topic list.
            emptyList()
        }
    }
}
