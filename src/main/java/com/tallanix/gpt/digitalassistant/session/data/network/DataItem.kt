package com.tallanix.gpt.digitalassistant.session.data.network

/**
 * One extra attribute sent with an approval decision (e.g. the GRP award amount or the SharePoint permission).
 */
data class DataItem(val key: String, val type: String, val value: String)
