package com.tallanix.gpt.digitalassistant.translate.model

import com.google.gson.annotations.SerializedName

/**
 * Represents the status of a translation task.
 */
enum class TranslateStatus {

    /**
     * Represents a document that is queued and has not started translation yet.
     */
    @SerializedName("not started") QUEUED,

    /**
     * Represents a document that is in process of being translated.
     */
    @SerializedName("started") IN_PROCESS,

    /**
     * Represents a document that has encountered error during the translation process.
     */
    @SerializedName("error") ERROR,

    /**
     * Represents a document that has completed translation process successfully.
     */
    @SerializedName("complete") COMPLETE
}
