/*
 * Serializable news-item record where every field is nullable and the icon is typed as the
 * NewsIcon enum.
 */
package com.tallanix.gpt.digitalassistant.news.model

import java.io.Serializable

data class News(
    val id: String?,
    val title: String?,
    val subtitle: String?,
    val publishDate: String?,
    val icon: NewsIcon?,
    val image: String?,
    val featured: Boolean?
) : Serializable
