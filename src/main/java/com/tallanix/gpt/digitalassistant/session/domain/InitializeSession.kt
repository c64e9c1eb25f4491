/*
 * Wraps the repository's initializeSession as a synchronous function object. It takes a Microsoft
 * identity client authentication result and returns whatever Session the repository builds from
 * it.
 */
package com.tallanix.gpt.digitalassistant.session.domain

import com.tallanix.gpt.digitalassistant.session.Session
import com.tallanix.gpt.digitalassistant.session.data.SessionRepository
import com.microsoft.identity.client.IAuthenticationResult

/**
 * Creates a session using the repo.
 *
 */

class InitializeSession(
        private val sessionRepository: SessionRepository) : (IAuthenticationResult) -> Session {

    override fun invoke(authResult: IAuthenticationResult): Session {


        return sessionRepository.initializeSession(authResult)

    }


}
