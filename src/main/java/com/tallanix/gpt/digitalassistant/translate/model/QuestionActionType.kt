/*
 * Lists three question actions; Gson serializes each as its SerializedName string rather than its
 * constant name.
 */
package com.tallanix.gpt.digitalassistant.translate.model

import com.google.gson.annotations.SerializedName

enum class QuestionActionType {
    @SerializedName("QTextTranslate")
    TextTranslate,
    @SerializedName("QDocTranslate")
    DocTranslate,
    @SerializedName("QDocSummary")
    DocSummary
}
