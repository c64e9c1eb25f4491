/*
 * Exposes session teardown as a suspending, no-argument function object that delegates to the
 * repository's destroySession.
 */
package com.tallanix.gpt.digitalassistant.session.domain

import com.tallanix.gpt.digitalassistant.session.data.SessionRepository

/**
 * Clears the local persistence of the Session.
 *
 */

class ClearSessionState(
        private val sessionRepository: SessionRepository) : suspend () -> Unit {

    override suspend operator fun invoke() {
        sessionRepository.destroySession()
    }
}
