/*
 * Lazily fetches SessionRepository from the owner's Koin scope with the given qualifier and
 * parameters on first access, then caches it. isInitialized turns true only after a lookup
 * succeeds.
 */
package com.tallanix.gpt.digitalassistant

import android.content.ComponentCallbacks
import com.tallanix.gpt.digitalassistant.session.data.SessionRepository
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

@OptIn(KoinInternalApi::class)
class SessionRepositoryLazy(
    private val owner: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ((() -> ParametersHolder))?
) : Lazy<SessionRepository> {

    private var cached: SessionRepository? = null

    override val value: SessionRepository
        get() {
            return cached ?: run {
                val scope = owner.getKoinScope()
                // A throwing lookup leaves cached null, so the next read retries it.
                val instance: SessionRepository = scope.get(SessionRepository::class, qualifier, parameters)
                cached = instance
                instance
            }
        }

    override fun isInitialized(): Boolean = cached != null
}
