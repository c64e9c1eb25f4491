/*
 * Sets up the translate screen once languages, history and settings have loaded: it chooses
 * default languages, opens a requested chat and stores glossaries fetched in parallel.
 */
package com.tallanix.gpt.digitalassistant.translate.viewModel

import android.content.Context
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async

internal suspend fun TranslateViewModel.loadInitialState(
    scope: CoroutineScope,
    languageJob: Job,
    historyJob: Job,
    settingsJob: Job,
    chatId: String?,
    context: Context
) {
    // The language choice below reads all three results, so each load must finish first.
    languageJob.join()
    historyJob.join()
    settingsJob.join()
    // Fetch Translate Glossaries (async to run in parallel)
    val glossaryDeferred = scope.async { getTranslateGlossary() }
    // An existing choice is kept; otherwise the codes of the newest translation, e.g. de and fr,
    // pick those entries from the loaded languages.
    if (selectedLanguages.value == null) {
        val translation = translations.value?.lastOrNull()
        if(translation != null){
            setSelectedLanguages(languages.value?.filter { translation.languages.contains(it.languageCode) } ?: emptyList())
        }else{
            // Without history, the translation strategy in settings supplies the codes; null
            // settings select nothing.
            _settings.value?.let{ settings ->
                setSelectedLanguages(languages.value?.filter {language ->
                    settings.processingStrategyTranslation?.languages?.contains(language.languageCode)==true
                }?: emptyList())
            }
        }
    }
    if(chatId!=null){
        val requestedTranslation = _translations.value?.firstOrNull { it.chatId == chatId }
        if(requestedTranslation != null){
            Log.d("TranslateViewModel", "loading translation: $requestedTranslation")
            loadTranslation(context,requestedTranslation)
        }
    }
    // wait for the glossary fetch to finish
    val glossaryResult = glossaryDeferred.await()

    // A failed fetch only logs, leaving the earlier glossaries in place.
    glossaryResult.onSuccess { glossaries ->
        _translationGlossaries.value = glossaries
    }.onFailure { e ->
        Log.w("TranslateViewModel", "Failed to fetch Translate Glossary", e)
    }
}
