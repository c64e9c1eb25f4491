/*
 * Adds article and introduction text to the News fields, but keeps icon as a plain string rather
 * than a NewsIcon.
 */
package com.tallanix.gpt.digitalassistant.news.model

data class NewsDetails(
    val id: String?,
    val title: String?,
    val subtitle: String?,
    val publishDate: String?,
    val icon: String?,
    val image: String?,
    val featured: Boolean?,
    val article: String?,
    val introduction: String?
)
