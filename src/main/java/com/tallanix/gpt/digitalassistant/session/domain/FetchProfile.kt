/*
 * Returns the profile held in the repository's current session, as a suspending function object,
 * or a Profile with all fields empty when no session is active.
 */
package com.tallanix.gpt.digitalassistant.session.domain

import com.tallanix.gpt.digitalassistant.session.Profile
import com.tallanix.gpt.digitalassistant.session.Session
import com.tallanix.gpt.digitalassistant.session.data.SessionRepository
import com.tallanix.gpt.digitalassistant.session.data.network.ProfileService

class FetchProfile(
        private val sessionRepository: SessionRepository,
        private val profileService: ProfileService) : suspend () -> Profile {


    override suspend operator fun invoke(): Profile {

        val session = sessionRepository.getSession()

        // Any session other than Active falls through to the empty Profile, so callers always get
        // a non-null value.
        return if (session is Session.Active) {
            session.profile

        } else Profile("", "", "")
    }

}
