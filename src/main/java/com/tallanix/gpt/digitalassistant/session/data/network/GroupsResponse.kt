package com.tallanix.gpt.digitalassistant.session.data.network

data class GroupsResponse(
    val value: Array<AdGroup>,
) {
    // Arrays are compared by content rather than by reference.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as GroupsResponse
        return value.contentEquals(other.value)
    }

    /**
     * Hashes array contents to stay consistent with equals, so equal responses always share a
     * hash.
     */
    override fun hashCode(): Int = value.contentHashCode()
}
