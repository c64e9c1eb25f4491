/*
 * Holds a course's string id together with its link.
 */
package com.tallanix.gpt.digitalassistant.session.data.network

import java.io.Serializable

data class CourseDetails(val id: String, val link: String): Serializable
