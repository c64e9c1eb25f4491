/*
 * Lists the news icon categories; Gson matches each hyphenated JSON string to its constant through
 * @SerializedName, so the wire names differ from the constant names.
 */
package com.tallanix.gpt.digitalassistant.news.model

import com.google.gson.annotations.SerializedName

enum class NewsIcon {

    @SerializedName("whats-new")
    WHATS_NEW,
    @SerializedName("tips-and-tricks")
    TIPS_TRICKS,
    @SerializedName("workvivo")
    WORK_VIVO,
    @SerializedName("coming-soon")
    COMING_SOON,
    @SerializedName("share-your-voice")
    SHARE_VOICE,
    @SerializedName("training-and-resources")
    TRAINING_RESOURCES,
    @SerializedName("success-stories")
    SUCCESS_STORIES
}
