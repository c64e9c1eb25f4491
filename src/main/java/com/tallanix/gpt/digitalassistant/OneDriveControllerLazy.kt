/*
 * Lazily fetches OneDriveController from the owner's Koin scope, using the given qualifier and
 * parameters, on the first read of value. Later reads return the cached instance, and
 * isInitialized tells whether that lookup has succeeded.
 */
package com.tallanix.gpt.digitalassistant

import android.content.ComponentCallbacks
import com.tallanix.gpt.digitalassistant.documents.OneDriveController
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class OneDriveControllerLazy(
    private val owner: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Lazy<OneDriveController> {

    private var cached: OneDriveController? = null

    @OptIn(KoinInternalApi::class)
    override val value: OneDriveController
        get() {
            return cached ?: run {
                val scope = owner.getKoinScope()
                // If the lookup throws, cached stays null and the next read tries again.
                val instance: OneDriveController = scope.get(OneDriveController::class, qualifier, parameters)
                cached = instance
                instance
            }
        }

    override fun isInitialized(): Boolean = cached != null
}
