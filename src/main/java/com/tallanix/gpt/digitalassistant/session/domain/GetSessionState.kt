/*
 * Hands out the repository's session StateFlow through a plain function object, so callers can
 * read the current session and observe later changes without suspending.
 */
package com.tallanix.gpt.digitalassistant.session.domain

import com.tallanix.gpt.digitalassistant.session.Session
import com.tallanix.gpt.digitalassistant.session.data.SessionRepository

import kotlinx.coroutines.flow.StateFlow

class GetSessionState(private val sessionRepository: SessionRepository) : () -> StateFlow<Session> {


    override operator fun invoke(): StateFlow<Session> {

        return sessionRepository.sessionFlow
    }
}
