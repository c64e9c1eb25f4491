/*
 * A Lazy that resolves MainViewModel through Koin on the first read of value and then caches it.
 * Resolution uses the activity's ViewModelStore, its Koin scope, the optional qualifier and
 * parameters, and creation extras from the producer or the activity's defaults.
 */
package com.tallanix.gpt.digitalassistant

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

@OptIn(KoinInternalApi::class)
class MainViewModelLazy(
    private val activity: ComponentActivity,
    private val qualifier: Qualifier?,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters: ParametersDefinition?
) : Lazy<MainViewModel> {

    /**
     * Null until value is first read, and isInitialized reports exactly this.
     */
    private var cached: MainViewModel? = null

    override val value: MainViewModel
        get() {
            return cached ?: run {
                val store: ViewModelStore = activity.viewModelStore
                // Extras from the producer take precedence, and the activity defaults are used
                // only when no producer was given.
                var extras = extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
                val scope = activity.getKoinScope()
                // Going through the activity's ViewModelStore ties the ViewModel's lifetime to
                // that store rather than to this Lazy.
                val instance = resolveViewModel(
                    MainViewModel::class,
                    store,
                    extras = extras,
                    qualifier = qualifier,
                    scope = scope,
                    parameters = parameters
                )
                cached = instance
                instance
            }
        }

    override fun isInitialized(): Boolean = cached != null
}
