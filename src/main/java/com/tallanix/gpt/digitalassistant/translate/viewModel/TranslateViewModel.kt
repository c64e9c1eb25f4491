/*
 * Drives the translate screen by keeping history, pins, settings, the active translate ID, the
 * current conversation, uploads and glossaries in LiveData, and updating them from use cases
 * launched in viewModelScope. A text or document translation first stores the question as the
 * conversation. It then fetches settings for a translate ID, writes the languages, docs and
 * glossary into them, and opens a stream whose events reach updateConversation. A text translation
 * finishes on the stream's End event, while a document translation then polls progress every three
 * seconds until the server reports its async process complete. Completion, failure, interruption
 * and clearing all pass through reset, which starts a fresh translate ID and loads its settings.
 */
package com.tallanix.gpt.digitalassistant.translate.viewModel

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tallanix.gpt.digitalassistant.chat.data.Document
import com.tallanix.gpt.digitalassistant.chat.data.DocumentMimeType
import com.tallanix.gpt.digitalassistant.chat.data.Glossary
import com.tallanix.gpt.digitalassistant.chat.data.UploadMetadata
import com.tallanix.gpt.digitalassistant.chat.domain.DeleteChat
import com.tallanix.gpt.digitalassistant.chat.domain.GetPinFromUserPreference
import com.tallanix.gpt.digitalassistant.chat.domain.SetPinInUserPreference
import com.tallanix.gpt.digitalassistant.chat.ui.conversation.UploadDocumentValidator
import com.tallanix.gpt.digitalassistant.chat.ui.conversation.UploadValidationState
import com.tallanix.gpt.digitalassistant.translate.domain.DeleteTranslateDocument
import com.tallanix.gpt.digitalassistant.translate.domain.GetAllowedTranslateMimeTypes
import com.tallanix.gpt.digitalassistant.translate.domain.GetDocumentTranslateProgress
import com.tallanix.gpt.digitalassistant.translate.domain.GetLanguages
import com.tallanix.gpt.digitalassistant.translate.domain.GetTranslateGlossary
import com.tallanix.gpt.digitalassistant.translate.domain.GetTranslateSettings
import com.tallanix.gpt.digitalassistant.translate.domain.GetTranslationContent
import com.tallanix.gpt.digitalassistant.translate.domain.GetTranslations
import com.tallanix.gpt.digitalassistant.translate.domain.Translation
import com.tallanix.gpt.digitalassistant.translate.domain.TranslationStream
import com.tallanix.gpt.digitalassistant.translate.domain.UploadTranslateDocuments
import com.tallanix.gpt.digitalassistant.translate.model.DisplayData
import com.tallanix.gpt.digitalassistant.translate.model.QuestionActionType
import com.tallanix.gpt.digitalassistant.translate.model.QuestionDisplayData
import com.tallanix.gpt.digitalassistant.translate.model.TranslateConversation
import com.tallanix.gpt.digitalassistant.translate.model.TranslateSettings
import com.tallanix.gpt.digitalassistant.translate.model.TranslateStreamResponse
import com.tallanix.gpt.digitalassistant.translate.model.UserQuestion
import java.util.UUID
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

class TranslateViewModel(
    private val getTranslations: GetTranslations,
    private val getSettings: GetTranslateSettings,
    private val translateStream: TranslationStream,
    private val documentTranslateProgress: GetDocumentTranslateProgress,
    private val getTranslateMimeType: GetAllowedTranslateMimeTypes,
    private val deleteChat: DeleteChat,
    private val getPinFromUserPreference: GetPinFromUserPreference,
    private val setPinInUserPreference: SetPinInUserPreference,
    private val getTranslationContent: GetTranslationContent,
    @JvmField internal val uploadTranslateDocuments: UploadTranslateDocuments,
    private val deleteDocument: DeleteTranslateDocument,
    @JvmField internal val getTranslateGlossary: GetTranslateGlossary,
    getLanguages: GetLanguages
) : LanguageFilterViewModel(getLanguages) {


    /**
     * Stays null until the first history fetch completes.
     */
    @JvmField
    internal var _translations = MutableLiveData<List<Translation>?>()
    /**
     * Job collecting the current stream; stopStream and clearAll cancel it.
     */
    private var activeStreamJob: Job? = null
    /**
     * Each progress poll that schedules the next one overwrites this field, so cancelling it
     * reaches only the newest poll.
     */
    private var documentProgressJob: Job? = null

    val translations: LiveData<List<Translation>?> = _translations

    /**
     * Starts as an empty list rather than null, so pinTranslation can toggle before fetchPinned
     * returns; a null value makes pinTranslation do nothing.
     */
    private var _pinned = MutableLiveData<List<String>?>(emptyList())
    val pinned: LiveData<List<String>?> = _pinned

    @JvmField
    internal var _settings = MutableLiveData<TranslateSettings?>()
    val settings: LiveData<TranslateSettings?> = _settings

    private var _conversation = MutableLiveData<TranslateConversation?>()
    val conversation: LiveData<TranslateConversation?> = _conversation

    /**
     * ID of the translate session the screen works on; it is null only briefly inside reset, or
     * when loadTranslation finds no content.
     */
    private var _activeTranslate = MutableLiveData<String?>()
    val activeTranslate: LiveData<String?> = _activeTranslate

    private val _inputText = MutableLiveData<String>()
    val inputText: LiveData<String> = _inputText

    /**
     * Set to true when a translation starts and back to false by reset.
     */
    private val _isTranslationInProgress = MutableLiveData<Boolean?>()
    val isTranslationInProgress: LiveData<Boolean?> = _isTranslationInProgress

    private var _mimeTypes = MutableLiveData<List<DocumentMimeType>?>()
    val mimeTypes: LiveData<List<DocumentMimeType>?> = _mimeTypes

    @JvmField
    internal var _uploads = MutableLiveData<List<String>?>()
    @JvmField
    internal var _translationGlossaries =  MutableLiveData<List<Glossary>?>()
    val translationGlossaries: LiveData<List<Glossary>?> = _translationGlossaries

    val uploads: LiveData<List<String>?> = _uploads
    /**
     * Mime types and pins load independently. Languages, history and settings are started here and
     * their jobs are handed on, so they run in parallel before anything waits on them.
     */
    fun initialise(context: Context, chatId:String?) {

        fetchMimeTypes()
        fetchPinned()

        // Launch async operations in parallel
        val languageJob = getLanguages(context)
        val translationJob = getTranslationHistory(true)
        // Reuses an ID that is already active, otherwise creates a new one;
        // createNewTranslateInstance stores it itself, so the next line only rewrites the same
        // value.
        val id = _activeTranslate.value ?: createNewTranslateInstance()
        _activeTranslate.value = id
        val settingsJob = refreshSettings(context, id)
        // loadTranslation picks its languages from languages.value, so it must wait until
        // languages, history and settings have all finished; the glossaries load alongside.
        viewModelScope.launch {
            // A blank chatId is turned into null, so only a non-blank ID reaches loadInitialState.
            loadInitialState(this, languageJob, translationJob, settingsJob, chatId?.takeIf { it.isNotBlank() }, context)
        }
    }

    /**
     * Fetch the user's pinned chat IDs.
     */
    private fun fetchPinned(){
        viewModelScope.launch {  _pinned.value = getPinFromUserPreference() }
    }

    /**
     * On failure the previous mime types stay, null before the first success, and validateFiles
     * then checks uploads against an empty list.
     */
    private fun fetchMimeTypes() {
        viewModelScope.launch {
            getTranslateMimeType()
                .onSuccess { mimeTypes -> _mimeTypes.value = mimeTypes }
                .onFailure { error -> Log.w(TAG, "Failed to fetch allowed upload mime types", error) }
        }
    }



    /**
     * Returns the launched Job so that a caller such as initialise can wait for the settings to
     * arrive.
     */
    internal fun refreshSettings(
        context: Context,
        translateId: String,
        followUp: (() -> Unit)? = null
    ): Job {
        return viewModelScope.launch {
            getSettings(translateId)
                .onSuccess {
                    _settings.value = it
                    // followUp runs only after the settings have been stored. A failure skips it
                    // and is logged instead.
                    followUp?.invoke()
                }.onFailure {
                    Log.w(TAG, "Failed to fetch Translate settings for $translateId", it)
                }
        }
    }

    /**
     * Invalid files are reported through onError at once, but the valid ones are still uploaded.
     * For example, with three files of which one has a disallowed type, onError receives one state
     * and two documents go on.
     */
    fun uploadFiles(
        context: Context,
        files: List<UploadMetadata>,
        onSuccess: () -> Unit = {},
        onError: (List<UploadValidationState>) -> Unit = {}
    ) {

        val translateId = _activeTranslate.value ?: createNewTranslateInstance()
        _activeTranslate.value = translateId

        // The first list holds the ValidUpload states and the second holds every other state.
        val (validFiles, invalidFiles) = validateFiles(files)

        if (invalidFiles.isNotEmpty()) onError(invalidFiles)

        viewModelScope.launch {
            // filterIsInstance both narrows the type and gives access to each valid document.
            replaceDuplicateUploadsResult(validFiles.filterIsInstance<UploadValidationState.ValidUpload>().map { it.document }, translateId, context, onSuccess, onError)
        }
    }

    private fun validateFiles(
        files: List<UploadMetadata>
    ): Pair<List<UploadValidationState>, List<UploadValidationState>> {
        // The validator is built from the documents already attached to the current settings, or
        // from an empty list when settings or docs are missing. Each file is checked against those
        // documents and the allowed mime types.
        val uploadedDocuments = _settings.value?.processingStrategyTranslation?.docs.orEmpty()
        val uploadDocumentValidator = UploadDocumentValidator(uploadedDocuments)
        val uploadFinalOutput = files.map { file ->
            uploadDocumentValidator(file, _mimeTypes.value.orEmpty())
        }



        return uploadFinalOutput.partition {
            it is UploadValidationState.ValidUpload
        }
    }



    fun onTextChange(value: String){
        _inputText.value = value
    }

    /**
     * initialise passes true; after a stream ends or a session is deleted the history is refetched
     * with false.
     */
    fun getTranslationHistory(useCache: Boolean): Job {
        return viewModelScope.launch {
            val translations = getTranslations(useCache)
            _translations.value = translations
        }
    }

    /**
     * Generate a new translate instance ID and make it the active one.
     */
    fun createNewTranslateInstance(): String {
        val id = newInstanceId()
        _activeTranslate.value = id
        return id
    }

    /**
     * Returns silently when no language is selected. It always starts a new translate ID, whereas
     * translateDocument needs the existing one under which uploadFiles stored the documents.
     */
    fun translateMessage(context: Context, message: String) {

        val languages = selectedLanguages.value ?: return
        val languagesCode = languages.map { it.languageCode }
        val languagesName = languages.map { it.languageEnglishName }
        val displayData = QuestionDisplayData(displayData = DisplayData( languageNames = languagesName))
        val conversation = TranslateConversation(
           UserQuestion(
               languages = languages,
               text = message,
               isExpanded = true
           )
        )

        // The question and the progress flag are set before any network call, so they appear while
        // settings load.
        _conversation.value = conversation
        _isTranslationInProgress.value = true

        val translateId = createNewTranslateInstance()

        _activeTranslate.value = translateId

        viewModelScope.launch {
            getSettings(translateId)
                .onSuccess { result ->
                    result.processingStrategyTranslation?.languages = languagesCode
                    result.processingStrategy = "Translation"
                    _settings.value = result
                    _inputText.value = ""
                    openChatStream(context, translateId, message, QuestionActionType.TextTranslate, result, displayData)
                }.onFailure {
                    // A settings failure resets the session and flags the conversation failed; no
                    // stream is opened.
                    markTranslationFailed(context)
                    Log.w("Failed to fetch Translate settings for $translateId", it)
                }

        }
    }

    /**
     * Returns early if no language is selected or no session is active. Only documents with
     * selected set are named, sent and kept as settings docs. The message lists their names one
     * per line, so the selected files a.pdf and b.docx give "a.pdf\nb.docx".
     */
    fun translateDocument(context: Context, documents: List<Document>) {

        val languages = selectedLanguages.value ?: return
        val translateId = _activeTranslate.value ?: return

        _isTranslationInProgress.value = true

        val languagesCode = languages.map { it.languageCode }
        val languagesName = languages.map { it.languageEnglishName }
        val documentTitle = documents.filter { it.selected }.map { it.name }
        val displayData = QuestionDisplayData(displayData = DisplayData(fileNames = documentTitle, languageNames = languagesName))

        val message =  documentTitle.joinToString(separator = "\n")
        // The glossary chosen in the documents sheet goes with this request.
        val glossary = _settings.value?.processingStrategyTranslation?.glossary
        val conversation = TranslateConversation(
            UserQuestion(
                isExpanded = true,
                languages = languages,
                text = message,
            )
        )

        _conversation.value = conversation

        viewModelScope.launch {
            getSettings(translateId)
                .onSuccess { result ->
                    result.processingStrategyTranslation?.languages = languagesCode
                    result.processingStrategyTranslation?.docs = documents.filter { doc -> doc.selected }
                    glossary?.let { result.processingStrategyTranslation?.glossary = it }
                    result.processingStrategy = "Translation"
                    _settings.value = result
                    _inputText.value = ""
                    openChatStream(context, translateId, message, QuestionActionType.DocTranslate, result, displayData)
                }.onFailure {
                    markTranslationFailed(context)
                    Log.w("Failed to fetch Translate settings for $translateId", it)
                }

        }
    }

    /**
     * After three seconds it asks for progress using the conversation's structure type and prompt
     * ID. While asyncProcessCompleted is false it calls itself again, so polls repeat about every
     * three seconds plus request time. Polling stops on completion, error or cancellation.
     */
    private fun fetchDocumentTranslateProgress(context: Context){

        documentProgressJob = viewModelScope.launch {

            delay(3000)

            // A conversation cleared in the meantime, for example by clearAll, ends polling
            // without marking a failure.
            val conversation = _conversation.value ?: return@launch
            val userPromptId = conversation.userPromptId
            val structureType = conversation.structureType

            if (userPromptId == null || structureType == null) {
                markTranslationFailed(context)
                return@launch
            }

            documentTranslateProgress(structureType, userPromptId)
                .onSuccess { answer ->
                    val updatedConversation =conversation.copy()

                    _conversation.value = null

                    answer.structuredAnswer?.let(updatedConversation::update)
                    updatedConversation.askTimestamp = answer.askTimestamp

                    if (!answer.asyncProcessCompleted){
                        fetchDocumentTranslateProgress(context)
                    } else {
                        // A completed answer that carries an instructional error message ID counts
                        // as a failure; otherwise the conversation is marked completed and a new
                        // session starts.
                        if (answer.instructionalErrorMessageId != null){
                            markTranslationFailed(context)
                        } else {
                            updatedConversation.markTranslationCompleted()
                            reset(context)
                        }
                    }
                    _conversation.value = updatedConversation
                }.onFailure { markTranslationFailed(context) }

        }
    }

    /**
     * Removes the document from the stored settings before the server call. Whether the call
     * succeeds or fails, the settings are refetched for the active ID, and onResult receives
     * success or the error.
     */
    fun  deleteDocument(context: Context, documentName: String, onResult: (Result<Unit>) -> Unit) {
        viewModelScope.launch {
            val optimisticSettings  = _settings.value?.let { settings ->
                settings.copy(
                    processingStrategyTranslation= settings.processingStrategyTranslation?.copy(
                        docs = settings.processingStrategyTranslation?.docs?.filter { it.name!=documentName} ?: emptyList()
                    )
                )
            }

            if (optimisticSettings != null){
                _settings.value = optimisticSettings
            }


            deleteDocument.invoke(documentName)
                .onSuccess {
                    _activeTranslate.value?.let { refreshSettings(context, it) }
                    onResult(Result.success(Unit)) }
                .onFailure {
                    error -> _activeTranslate.value?.let { refreshSettings(context, it) }
                    onResult(Result.failure(error))
                    Log.w(TAG, "Delete document failed: $error")
                }
        }
    }


    /**
     * Without an active session it returns without calling either callback. The files are copied
     * into a new list before the coroutine starts.
     */
    fun replaceDuplicateUploads(
        context: Context,
        files: List<UploadMetadata>,
        onSuccess: () -> Unit = {},
        onError: (List<UploadValidationState>) -> Unit = {}
    ) {

        val uploads = files.toList()
        val translateId = _activeTranslate.value ?: return

        viewModelScope.launch {
            replaceDuplicateUploadsResult(uploads, translateId, context, onSuccess, onError)
        }
    }

    /**
     * Each stream event edits a copy of the conversation. A prompt ID or progress message fills
     * its field, and text and document answers are merged through update. End completes and resets
     * a text translation, while a document translation needs both a prompt ID and a structure type
     * to start polling and fails otherwise. Any other event type leaves the copy unchanged.
     */
    @Synchronized
    internal fun updateConversation(context:Context, action: QuestionActionType, data: TranslateStreamResponse) {

        viewModelScope.launch {
            val conversation = _conversation.value ?: return@launch

            val updatedConversation =conversation.copy()
            _conversation.value = null

            when (data) {

                is TranslateStreamResponse.UserPromptId -> updatedConversation.userPromptId = data.value

                is TranslateStreamResponse.Progress -> updatedConversation.progressMessage = data.suggestedMsg

                is TranslateStreamResponse.TextTranslateAnswer -> updatedConversation.update(data)
                is TranslateStreamResponse.DocTranslateAnswer -> updatedConversation.update(data)

                is TranslateStreamResponse.End -> {

                    if (action == QuestionActionType.TextTranslate) {
                        updatedConversation.markTranslationCompleted()
                        reset(context)
                    } else if (action == QuestionActionType.DocTranslate) {
                        val promptId = updatedConversation.userPromptId
                        val structureType = updatedConversation.structureType

                        if (promptId == null || structureType == null) {
                            markTranslationFailed(context)
                        } else {
                            fetchDocumentTranslateProgress(context)
                        }

                    }

                    // Runs after an End event for both action types, bypassing the cache.
                    getTranslationHistory(false)

                }

                is TranslateStreamResponse.Error -> {
                    updatedConversation.markTranslationFailed()
                    markTranslationFailed(context)
                }
                else -> {}
            }

            _conversation.value = updatedConversation
        }
    }

    /**
     * An exception thrown by the flow is caught and turned into markTranslationFailed. The job is
     * kept so that stopStream and clearAll can cancel it.
     */
    private fun openChatStream(
        context: Context,
        translateId: String,
        message: String,
        action: QuestionActionType,
        settings: TranslateSettings,
        questionDisplayData: QuestionDisplayData,
    ) {
        val flow = translateStream.invoke(translateId, message, action, settings, questionDisplayData)

        activeStreamJob = viewModelScope.launch { collectChatStream(flow.catch { markTranslationFailed(context) }, context, action) }
    }

    /**
     * Clears the input, the upload list and the progress flag, then starts a new session and loads
     * its settings. The conversation is left untouched, so a finished or failed result stays on
     * screen.
     */
    private fun reset(context: Context){
        _inputText.value = ""
        _activeTranslate.value = null
        _isTranslationInProgress.value = false
        _uploads.value = emptyList()
        val newTranslateId = createNewTranslateInstance()
        _activeTranslate.value =newTranslateId
        refreshSettings(context, newTranslateId)
    }

    /**
     * Both the stream and the progress poll are cancelled, and the conversation is cleared before
     * reset so that neither can republish it.
     */
    fun clearAll(context: Context){
        viewModelScope.launch {
            activeStreamJob?.cancel()
            activeStreamJob = null
            documentProgressJob?.cancel()
            documentProgressJob = null
            _conversation.value = null
            reset(context)
        }
    }

    /**
     * Only the stream is cancelled here, not a running progress poll; the conversation is kept and
     * flagged as interrupted.
     */
    fun stopStream(context: Context){
        viewModelScope.launch {
            activeStreamJob?.cancel()
            activeStreamJob = null
            markTranslationInterrupted(context)
        }
    }

    /**
     * Works in its own coroutine: it resets first, then flags the current conversation failed.
     * With no conversation shown, only the reset happens.
     */
    @Synchronized
    private fun markTranslationFailed(context: Context) {

        viewModelScope.launch {
            reset(context)
            val conversation = _conversation.value ?: return@launch

            val updatedConversation = conversation.copy()
            _conversation.value = null

            updatedConversation.failed = true

            _conversation.value = updatedConversation
        }
    }

    /**
     * Unlike markTranslationFailed, this runs directly on the caller's thread.
     */
    @Synchronized
    private fun markTranslationInterrupted(context: Context) {

        reset(context)
        val conversation = _conversation.value?: return

        val updatedConversation = conversation.copy()
        _conversation.value = null

        updatedConversation.isInterrupted = true
        _conversation.value = updatedConversation
    }

    /**
     * A random UUID in its standard 36-character text form.
     */
    private fun newInstanceId(): String {
        return UUID.randomUUID().toString()
    }


    /**
     * Load a previous Translate session.
     */
    fun loadTranslation(context: Context, translation: Translation) {
        val selectedLanguages = languages.value?.filter { translation.languages.contains(it.languageCode) }

        setSelectedLanguages(selectedLanguages.orEmpty())
        _conversation.value = TranslateConversation()
        _activeTranslate.value = translation.chatId

        viewModelScope.launch {
            getSettings(translation.chatId)
                .onSuccess { _settings.value = it }

            val conversation = getTranslationContent(translation.chatId).firstOrNull()

            if (conversation != null){
                _activeTranslate.value = translation.chatId
                conversation.documentTranslationAnswer?.let { documentTranslationAnswer ->


                    //keep only one item per docName
                    val updatedItems = documentTranslationAnswer.items
                        .distinctBy { it.docName }

                    // The item list is replaced with a new ArrayList and refilled, so the answer
                    // holds only the deduplicated items.
                    conversation.documentTranslationAnswer?.items = ArrayList()

                    conversation.documentTranslationAnswer?.items?.addAll(updatedItems)

                   // A loaded document session resumes polling. The poll reads _conversation after
                   // its three-second delay, by which time the line below has stored this
                   // conversation.
                   fetchDocumentTranslateProgress(context)
                }

                _conversation.value = conversation
            } else {
                // When there is no stored content, the state is cleared and clearAll starts a
                // fresh session.
                _activeTranslate.value = null
                _conversation.value = null
                clearAll(context)
            }
        }
    }

    /**
     * Delete a Translate session.
     */
    fun  deleteTranslation(id: String) {

        _translations.value = _translations.value?.filterNot { it.chatId == id }

        viewModelScope.launch {
            deleteChat(id)

            if (_translations.value?.isEmpty() == true) {
                newInstanceId()
            }

            getTranslationHistory(false)
        }
    }


    /**
     * Toggles the ID. For example, pins [a, b] become [a] when b is toggled and [a, b, c] when c
     * is toggled. The new list is published only after the preference write returns.
     */
    fun pinTranslation(id: String){

        val pinned = _pinned.value?.toMutableList() ?: return

        if (pinned.contains(id)) {
            pinned.remove(id)
        } else {
            pinned.add(id)
        }

        viewModelScope.launch {
            setPinInUserPreference(pinned)
            _pinned.value = pinned
        }
    }

    /**
     * Changes only the local settings and leaves them null when none are loaded; translateDocument
     * later carries the chosen glossary into its request.
     */
    fun selectGlossary(glossaryId: Int) {
        _settings.value = _settings.value?.copy(
            processingStrategyTranslation = _settings.value?.processingStrategyTranslation?.copy(
                glossary = glossaryId
            )
        )
    }

    private companion object {
        const val TAG = "TranslateViewModel"
    }

}
