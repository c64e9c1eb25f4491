/*
 * Drives a chat screen: it keeps the conversation list, the active chat's messages and settings,
 * snippet sources, quotas, allowed upload types and pinned chat ids in LiveData, and fills them by
 * launching suspend use cases in viewModelScope. initialize loads reference data, then starts on a
 * fresh chat id and fetches its settings. Selecting, deleting or starting a chat swaps the active
 * id and reloads history and settings. Sending appends a Sent entry first, then either takes a
 * first-message path or opens a stream whose job is kept, so stopStream can cancel it and turn
 * pending entries into answers.
 */
package com.tallanix.gpt.digitalassistant.chat.ui.conversation

import android.content.Context
import android.net.Uri
import android.speech.tts.TextToSpeech
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tallanix.gpt.digitalassistant.chat.data.ChatExample
import com.tallanix.gpt.digitalassistant.chat.data.ChatFeedback
import com.tallanix.gpt.digitalassistant.chat.data.ChatMessage
import com.tallanix.gpt.digitalassistant.chat.data.ChatQuotas
import com.tallanix.gpt.digitalassistant.chat.data.ChatSettings
import com.tallanix.gpt.digitalassistant.chat.data.DocumentMimeType
import com.tallanix.gpt.digitalassistant.chat.data.Prompt
import com.tallanix.gpt.digitalassistant.chat.data.PromptModeProcessingStrategy
import com.tallanix.gpt.digitalassistant.chat.data.SnippetBundleList
import com.tallanix.gpt.digitalassistant.chat.data.UploadMetadata
import com.tallanix.gpt.digitalassistant.chat.data.isInPromptMode
import com.tallanix.gpt.digitalassistant.chat.domain.AskQuestionStream
import com.tallanix.gpt.digitalassistant.chat.domain.Conversation
import com.tallanix.gpt.digitalassistant.chat.domain.DeleteChat
import com.tallanix.gpt.digitalassistant.chat.domain.DeleteDocument
import com.tallanix.gpt.digitalassistant.chat.domain.ExportChatResponseUseCase
import com.tallanix.gpt.digitalassistant.chat.domain.ExportDocumentOptions
import com.tallanix.gpt.digitalassistant.chat.domain.GetAllowedMimeTypes
import com.tallanix.gpt.digitalassistant.chat.domain.GetChatExamples
import com.tallanix.gpt.digitalassistant.chat.domain.GetHistory
import com.tallanix.gpt.digitalassistant.chat.domain.GetPinFromUserPreference
import com.tallanix.gpt.digitalassistant.chat.domain.GetQuotas
import com.tallanix.gpt.digitalassistant.chat.domain.GetSettings
import com.tallanix.gpt.digitalassistant.chat.domain.GetSnippetSources
import com.tallanix.gpt.digitalassistant.chat.domain.SendFeedback
import com.tallanix.gpt.digitalassistant.chat.domain.SetPinInUserPreference
import com.tallanix.gpt.digitalassistant.chat.domain.SetSettings
import com.tallanix.gpt.digitalassistant.chat.domain.UploadDocuments
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/**
 * getConversations is a plain suspend function, not a use case class; its Boolean is passed as
 * true from initialize, as the inverse of forceRefresh from fetchConversations, and as false after
 * a title change.
 */
class ConversationViewModel(
    private val getConversations: suspend (Boolean) -> List<Conversation>,
    private val getHistory: GetHistory,
    private val askQuestion: AskQuestionStream,
    private val deleteConversation: DeleteChat,
    internal val getSettings: GetSettings,
    internal val getSnippetSources: GetSnippetSources,
    internal val setSettings: SetSettings,
    private val sendFeedback: SendFeedback,
    private val getQuotas: GetQuotas,
    private val deleteDoc: DeleteDocument,
    private val getChatExamples: GetChatExamples,
    private val getDocumentMimeType: GetAllowedMimeTypes,
    internal val uploadDocuments: UploadDocuments,
    private val exportChatResponseUseCase: ExportChatResponseUseCase,
    private val getPinFromUserPreference: GetPinFromUserPreference,
    private val setPinInUserPreference: SetPinInUserPreference
) : ViewModel() {
    /**
     * The job collecting the current streamed answer; it is set only by openChatStream and read by
     * stopStream, which does nothing while it is null.
     */
    private var activeStreamJob: kotlinx.coroutines.Job? = null
    /**
     * Messages of the active chat in display order: sendMessage appends, history loads replace the
     * list, and stopStream rewrites pending entries.
     */
    internal val _chats = MutableLiveData<List<ChatMessage>>()
    val chats: LiveData<List<ChatMessage>> = _chats
    private val _conversations = MutableLiveData<List<Conversation>>()
    val conversations: LiveData<List<Conversation>> = _conversations
    private val _chatExamples = MutableLiveData<Map<String, ChatExample>>()
    val chatExamples: LiveData<Map<String, ChatExample>> = _chatExamples
    private val _activeChat = MutableLiveData<String>()
    val activeChat: LiveData<String> = _activeChat
    /**
     * userPromptId of the last answer in a loaded history; it is set only when the history ends
     * with a ReceivedAnswer, so otherwise it keeps its earlier value.
     */
    private val _latestMessageWhenSwitching = MutableLiveData<Long>()
    val latestMessageWhenSwitching: LiveData<Long> = _latestMessageWhenSwitching
    internal val _settings = MutableLiveData<ChatSettings>()
    val settings: LiveData<ChatSettings> = _settings
    internal val _snippetSources = MutableLiveData<SnippetBundleList>()
    val snippetSources: LiveData<SnippetBundleList> = _snippetSources
    private val _quotas = MutableLiveData<ChatQuotas>()
    val quotas: LiveData<ChatQuotas> = _quotas
    private val _mimeTypes = MutableLiveData<List<DocumentMimeType>>()
    val mimeTypes: LiveData<List<DocumentMimeType>> = _mimeTypes
    internal val _uploads = MutableLiveData<List<String>>()
    val uploads: LiveData<List<String>> = _uploads
    /**
     * Starts as an empty list rather than null, so pinConversation can toggle before loadPinned
     * has returned.
     */
    private val _pinned = MutableLiveData<List<String>>(emptyList())
    val pinned: LiveData<List<String>> = _pinned

    /**
     * Compose state for the input field; initialize sets it to the given prompt or an empty
     * string, and newChat clears it.
     */
    var text: MutableState<String> = mutableStateOf("")
    var showSuggestions: MutableState<Boolean> = mutableStateOf(true)

    internal val exportedUriMutableStateFlow = MutableStateFlow<Uri?>(null)
    val exportedUri: StateFlow<Uri?> = exportedUriMutableStateFlow
    internal val errorMsgMutableStateFlow = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = errorMsgMutableStateFlow

    private var tts: TextToSpeech? = null
    /**
     * The fetches run one after another in a single coroutine; quotas, examples and mime types
     * only log on failure and leave their LiveData unset. loadPinned runs in its own coroutine, so
     * pins can arrive before or after the rest. fetchSettings is launched, not awaited, so an
     * initialMessage may be sent while settings are still null, and its Sent entry then falls back
     * to "QA".
     */
    fun initialize(mode: String? = null, initialMessage: String? = null, prompt: String? = null) {
        loadPinned()
        viewModelScope.launch {
            getQuotas(false).onFailure {
                Log.w(TAG, "Failed to fetch quotas", it)
            }.onSuccess {
                _quotas.value = it
            }

            getChatExamples().onFailure {
                Log.w(TAG, "Failed to fetch chat examples", it)
            }.onSuccess {
                _chatExamples.value = it
            }

            getDocumentMimeType().onFailure {
                Log.w(TAG, "Failed to fetch allowed upload mime types", it)
            }.onSuccess {
                _mimeTypes.value = it
            }

            val conversations = getConversations(true)

            _conversations.value = conversations
            // Even when conversations exist, the screen opens on a new id rather than the latest
            // chat, unlike fetchConversations.
            val chatId = newChatId()
            showSuggestions.value = true
            _activeChat.value = chatId
            fetchSettings(chatId, mode)

            if (initialMessage != null) {
                sendMessage(initialMessage)
            }
            text.value = prompt ?: ""
        }
    }
    fun initializeWithInitialMessage(message: String) {
        initialize(initialMessage = message)
    }

    fun replaceDuplicateUploads(
        files: List<UploadMetadata>,
        onSuccess: () -> Unit = {},
        onError: (List<UploadValidationState>) -> Unit = {},
    ) {
        // Snapshot of the caller's list, taken before the coroutine starts, so later changes to
        // the caller's list do not reach the job.
        val list = files.toList()
        val value = activeChat.value
        // Without an active chat id nothing happens and neither callback runs.
        if (value != null) {
            viewModelScope.launch { replaceDuplicateUploadsJob(list, value, onSuccess, onError) }
        }
    }

    fun uploadFiles(
        files: List<UploadMetadata>,
        onSuccess: () -> Unit = {},
        onError: (List<UploadValidationState>) -> Unit = {}
    ) {
        val value = activeChat.value
        if (value != null) {
            // Validation runs synchronously; invalid files reach onError at once, and the invalid
            // list is still passed along to uploadValidFiles together with the same onError.
            val (valid, invalid) = validateFiles(files)

            if (invalid.isNotEmpty()) {
                onError(invalid)
            }

            viewModelScope.launch {
                uploadValidFiles(valid to invalid, this@ConversationViewModel, value, onSuccess, onError)
            }
        }
    }

    private fun validateFiles(files: List<UploadMetadata>): Pair<List<UploadValidationState>, List<UploadValidationState>> {
        // Documents already attached to the chat come from the current settings; before settings
        // load, the validator sees an empty list.
        val docs = _settings.value?.processingStrategyDocAnalysis?.docs ?: emptyList()

        val validator = UploadDocumentValidator(docs)
        // Every file is checked by the same validator against the current mime types, or against
        // an empty list when those were not fetched.
        val results = files.map { validator.invoke(it, mimeTypes.value ?: emptyList()) }

        // partition keeps input order: results that are ValidUpload go first, everything else
        // second; three files where only the second fails give ([r1, r3], [r2]).
        return results.partition { it is UploadValidationState.ValidUpload }
    }

    /**
     * With no conversations it makes a new id and fetches settings only if none are loaded yet.
     * Otherwise it activates the most recently asked chat. withHistory = false leaves the current
     * message list untouched, which is how deleteChat calls it.
     */
    internal fun fetchConversations(forceRefresh: Boolean = false, withHistory: Boolean = true) {
        viewModelScope.launch {
            val conversations = getConversations(!forceRefresh)
            _conversations.value = conversations
            if (conversations.isEmpty()) {
                val chatId = newChatId()
                _activeChat.value = chatId

                if (settings.value == null) {
                    fetchSettings(chatId)
                }
            } else {
                // maxBy would throw on an empty list, which the branch above rules out; on equal
                // timestamps it returns the first such entry.
                val currentItem = conversations.maxBy { it.lastAskTimestamp }
                val chatId = currentItem.chatId
                _activeChat.value = chatId
                if (withHistory) {
                    val history = getHistory(chatId)
                    _chats.value = history
                    setLatestMessageId(history)
                }
                fetchSettings(chatId)
            }
        }

    }

    /**
     * Snippets and settings load concurrently inside a new coroutine, so the caller returns before
     * either arrives; the launched coroutine ends once both have finished.
     */
    private fun fetchSettings(chatId: String, switchMode: String? = null) {
        viewModelScope.launch {
            val jobFetchSnippets = async { loadSnippetSources(chatId) }
            val jobFetchSettings = async { loadSettings(chatId, switchMode) }
            jobFetchSnippets.await()
            jobFetchSettings.await()
        }
    }

    private fun newChatId(): String {
        // A random (version 4) UUID string.
        return UUID.randomUUID().toString()
    }

    /**
     * The id is switched before any stream is stopped, so stopStream rewrites the old messages and
     * they are then cleared. The prompt-mode reset changes only local settings and is not written
     * through setSettings. The id is returned so openChatStream can ask on it.
     */
    fun newChat(): String {
        val chatId = newChatId()
        _activeChat.value = chatId

        // The stream is cancelled only when the current list reports it is still waiting for an
        // answer.
        if ((_chats.value ?: emptyList()).waitingForAnswer()) {
            stopStream()
        }
        _chats.value = emptyList()
        showSuggestions.value = true

        // Clear prompt mode data when in prompt mode
        if (_settings.value.isInPromptMode()) {
            // Resets the writing mode to "normal" and drops the prompt library; when
            // processingStrategyWriting is null it stays null.
            _settings.value = _settings.value?.copy(
                processingStrategyWriting = _settings.value?.processingStrategyWriting?.copy(mode = "normal"),
                processingModePromptLibrary = null
            )
        }

        text.value = ""
        return chatId
    }

    fun selectActiveChat(chatId: String) {
        // The stream is stopped synchronously, before the coroutine switches chats.
        if ((_chats.value ?: emptyList()).waitingForAnswer()) {
            stopStream()
        }
        viewModelScope.launch {
            _activeChat.value = chatId
            // Clearing first keeps the previous chat's messages from showing under the new id
            // while history loads.
            _chats.value = emptyList()
            getHistory(chatId).also {
                _chats.value = it
                setLatestMessageId(it)
            }
            fetchSettings(chatId)
        }
    }

    /**
     * History [Sent, ReceivedAnswer(userPromptId = 42)] sets 42; a history ending in Sent, or an
     * empty one, leaves the previous value.
     */
    private fun setLatestMessageId(history: List<ChatMessage>) {
        if (history.isNotEmpty()) {
            val lastMessage = history.last()
            if (lastMessage is ChatMessage.ReceivedAnswer) {
                _latestMessageWhenSwitching.value = lastMessage.userPromptId
            }
        }
    }

    /**
     * The chat is removed locally before the delete call, so the list updates at once; if that
     * empties the list, newChat starts a fresh chat. Success and failure both reload the list with
     * forceRefresh and no history, so after a failed delete the reloaded list replaces the local
     * removal.
     */
    fun deleteChat(chatId: String) {
        viewModelScope.launch {
            _conversations.value = _conversations.value?.filter { it.chatId != chatId }
            val result = deleteConversation(chatId)

            if (_conversations.value?.isEmpty() == true) {
                newChat()
            }

            result.fold(error = {
                fetchConversations(forceRefresh = true, withHistory = false)
            }, success = {
                fetchConversations(forceRefresh = true, withHistory = false)
            })
        }
    }

    /**
     * Clears feedback by sending "neutral" with no comment; answers lose their feedback only after
     * the call succeeds. With no active chat the coroutine returns without sending.
     */
    fun removeFeedback(promptId: Long) {
        viewModelScope.launch {
            sendFeedback(activeChat.value ?: return@launch, promptId, "neutral", null).fold(error = {
                Log.w(TAG, it)
            }, success = {
                _chats.value = _chats.value?.map { chat ->
                    if (chat is ChatMessage.ReceivedAnswer && chat.userPromptId == promptId)
                        chat.copy(feedback = null)
                    else
                        chat
                }
            })
        }
    }

    /**
     * On success, every ReceivedAnswer with this userPromptId gets the new feedback and comment;
     * on failure the list is unchanged.
     */
    fun onSendFeedback(promptId: Long, feedback: String, comment: String? = null) {
        viewModelScope.launch {
            sendFeedback(activeChat.value ?: return@launch, promptId, feedback, comment).fold(
                error = {
                    Log.w(TAG, it)
                },
                success = {
                    _chats.value = _chats.value?.map { chat ->
                        if (chat is ChatMessage.ReceivedAnswer && chat.userPromptId == promptId)
                            chat.copy(feedback = ChatFeedback(type = feedback, comment = comment))
                        else
                            chat
                    }
                }
            )
        }
    }

    /**
     * A new list is built rather than mutated, so observers receive a new instance. current
     * excludes the new Sent entry, so the empty check picks the first message of a chat: that goes
     * through sendChatMessage in a coroutine, and later messages open a stream directly.
     */
    fun sendMessage(message: String, chatSettings: ChatSettings? = null) {
        val now = Date()
        val current = _chats.value ?: listOf()
        _chats.value = mutableListOf<ChatMessage>().apply {
            addAll(current)
            add(ChatMessage.Sent(message, now, settings.value?.processingStrategy ?: "QA"))
        }

        if (current.isEmpty()) {
            viewModelScope.launch {
                sendChatMessage(chatSettings, message, current, now)
            }
        } else {
            openChatStream(message, chatSettings, current, now)
        }
    }

    /**
     * Asks on the active chat; when there is none, newChat creates one, which also clears the
     * message list. Stream errors are caught and turned into stopStream, and the job is stored so
     * a later stopStream can cancel it.
     */
    internal fun openChatStream(message: String, chatSettings: ChatSettings?, initial: List<ChatMessage>, askTimestamp: Date) {
        val service = (activeChat.value?.let { askQuestion(it, message, chatSettings) }
            ?: askQuestion(newChat(), message, chatSettings))

        activeStreamJob = viewModelScope.launch {
            // A failed stream ends as Stop does, so the question no longer waits for an answer.
            collectChatStream(this, service.catch { stopStream() }, initial, message, askTimestamp)
        }
    }

    /**
     * Reads the settings with the second argument true, changes only the title and writes them
     * back; the conversation list is reloaded only after a successful write. Failures are only
     * logged.
     */
    fun updateChatTitle(chatId: String, title: String) {
        viewModelScope.launch {
            getSettings(chatId, true).fold(
                success = {
                    setSettings(chatId, it.copy(title = title)).onFailure {
                        Log.w(TAG, "set settings failed: $it")
                    }.onSuccess {
                        Log.i(TAG, "Title updated")
                        _conversations.value = getConversations(false)
                    }
                },
                error = {
                    Log.w(TAG, "set settings failed: $it")
                }
            )
        }
    }

    /**
     * The local value changes at once, before the write; a failed write only logs and leaves the
     * local value as set. followUp runs only on success. Without an active chat the change stays
     * local.
     */
    fun updateSettings(chatSettings: ChatSettings, followUp: (() -> Unit)? = null) {
        _settings.value = chatSettings
        activeChat.value?.let {
            viewModelScope.launch {
                setSettings(it, chatSettings).fold(
                    success = { followUp?.invoke() },
                    error = { Log.w(TAG, "set settings failed: $it") }
                )
            }
        }
    }

    /**
     * Replaces local settings with the fetched ones and calls followUp only on success.
     */
    fun refreshSettings(chatId: String, followUp: (() -> Unit)? = null) {
        viewModelScope.launch {
            getSettings(chatId, false).fold(success = {
                _settings.value = it
                followUp?.invoke()
            },
                error = {
                    Log.w("Failed to fetch settings for $chatId", it)
                })

        }
    }

    /**
     * Every document with this name is removed from the local settings first, so the UI updates at
     * once. After deleteDoc, settings are refetched on both outcomes so local state follows the
     * service, and onResult carries the outcome as a Result.
     */
    fun deleteDocument(documentName: String, onResult: (Result<Unit>) -> Unit) {
        viewModelScope.launch {
            val newSettings = settings.value?.copy(
                processingStrategyDocAnalysis = settings.value?.processingStrategyDocAnalysis?.docs?.filter { it.name != documentName }?.let { updatedDocs ->
                    settings.value?.processingStrategyDocAnalysis?.copy(docs = updatedDocs)
                }
            )
            newSettings?.let {
                _settings.value = newSettings
            }
            deleteDoc(documentName).fold(
                success = {
                    activeChat.value?.let {
                        refreshSettings(it)
                    }

                    onResult(Result.success(Unit))
                },
                error = {
                    activeChat.value?.let {
                        refreshSettings(it)
                    }

                    onResult(Result.failure(it))
                    Log.w(TAG, "Delete document failed: $it")
                }
            )
        }
    }

    /**
     * The first call creates the engine and the text is spoken from its init callback; later calls
     * speak at once on the existing engine.
     */
    fun textToSpeech(context: Context, text: String) {
        if (tts != null) {
            speak(text)
        } else {
            initialiseTTS(context, text)
        }
    }

    private fun initialiseTTS(context: Context, text: String) {
        // The init callback runs after tts has been assigned, so it can configure it; on failure
        // tts is cleared so the next call tries again.
        tts = TextToSpeech(context) { status ->
            if (status == TextToSpeech.SUCCESS) {
                tts?.apply {
                    language = Locale.US
                    setSpeechRate(1.0f)
                    speak(text)
                }
            } else {
                tts = null
            }
        }
    }

    private fun speak(text: String) {
        tts?.let {
            // QUEUE_FLUSH drops whatever is being spoken and starts this text instead.
            it.speak(text, TextToSpeech.QUEUE_FLUSH, null, null)
        }
    }

    /**
     * Same as stopStream, for callers that only want to detach from the answer stream.
     */
    fun clearChatListener() = stopStream()

    override fun onCleared() {
        // Releases the speech engine when the ViewModel is destroyed.
        stopTextToSpeech()
        super.onCleared()
    }

    /**
     * Stops and shuts the engine down, then clears it, so the next textToSpeech builds a new one.
     */
    fun stopTextToSpeech() {
        tts?.let {
            it.stop()
            it.shutdown()
            tts = null
        }
    }

    /**
     * Cancels the job, then rewrites pending entries: a PartialAnswer becomes a ReceivedAnswer
     * with the text so far, its own settings or the current ones, and prompt id 0 when missing. A
     * Sent entry becomes an answer with empty text. Without any settings such entries are dropped
     * by mapNotNull. With settings loaded, [ReceivedAnswer, Sent("hi")] becomes [ReceivedAnswer,
     * ReceivedAnswer("hi", "")].
     */
    fun stopStream() {
        activeStreamJob?.let {
            try {
                it.cancel()
            } catch (ex: Exception) {
                Log.i(TAG, "exception when stopping the stream", ex)
            }
            _chats.value = _chats.value?.mapNotNull { chatMessage ->
                when (chatMessage) {
                    is ChatMessage.PartialAnswer -> {
                        (chatMessage.settings ?: settings.value)?.let {
                            ChatMessage.ReceivedAnswer(
                                question = chatMessage.question,
                                answer = chatMessage.partialAnswer ?: "",
                                settings = it,
                                askTimestamp = chatMessage.askTimestamp,
                                userPromptId = chatMessage.userPromptId ?: 0L
                            )
                        }
                    }

                    is ChatMessage.Sent -> {
                        settings.value?.let {
                            ChatMessage.ReceivedAnswer(
                                question = chatMessage.question,
                                answer = "",
                                settings = it,
                                askTimestamp = chatMessage.askTimestamp
                            )
                        }
                    }

                    else -> {
                        chatMessage
                    }
                }
            }
        }
    }

    /**
     * Switches to "Writing" and uses "promptLibrary" mode when the prompt carries a system prompt,
     * otherwise "normal". Without loaded settings nothing is sent. _settings is assigned after
     * sendMessage, so the Sent entry records the previous processingStrategy; these settings are
     * also not written through setSettings here.
     */
    fun sendPrompt(prompt: Prompt) {
        val settings = _settings.value?.copy(
            processingStrategy = "Writing",
            processingStrategyWriting = _settings.value?.processingStrategyWriting?.copy(
                mode = if (prompt.systemPrompt != null) "promptLibrary" else "normal"
            ),
            processingModePromptLibrary = PromptModeProcessingStrategy.fromPrompt(prompt)
        ) ?: return
        sendMessage(
            message = prompt.prompt,
            chatSettings = settings
        )
        _settings.value = settings
    }

    /**
     * Leaves processingStrategy at "Writing", resets the mode to "normal", removes the prompt
     * library, and writes the change through updateSettings.
     */
    fun endPromptMode() {
        val settings = _settings.value?.copy(
            processingStrategy = "Writing",
            processingStrategyWriting = _settings.value?.processingStrategyWriting?.copy(
                mode = "normal"
            ),
            processingModePromptLibrary = null
        ) ?: return
        updateSettings(settings)
    }

    /**
     * The result is exposed through StateFlows; a failure without a message shows a fixed fallback
     * text. StateFlow skips equal values, so exporting to the same Uri twice notifies collectors
     * only once.
     */
    fun exportChatToDocument(message: String, type: ExportDocumentOptions, context: Context) {
        viewModelScope.launch {
            exportChatResponseUseCase(message, type, context)
                .fold(
                    success = { uri ->
                        exportedUriMutableStateFlow.emit(uri)
                    },
                    error = {
                        errorMsgMutableStateFlow.emit(it.message ?: "Something went wrong.")
                    }
                )
        }
    }

    /**
     * Toggles the id: with ["a"], pinning "b" gives ["a", "b"] and pinning "a" gives []. The whole
     * list is then written to preferences.
     */
    fun pinConversation(chatId: String) {
        val list = _pinned.value?.toMutableList() ?: return
        if (_pinned.value?.contains(chatId) == true) {
            list.remove(chatId)
        } else {
            list.add(chatId)
        }

        // The local list updates before the preference write starts.
        _pinned.value = list
        viewModelScope.launch {
            setPinInUserPreference(list)
        }
    }


    /**
     * Replaces the local list with the stored one, so a toggle made before this returns is
     * overwritten.
     */
    private fun loadPinned() {
        viewModelScope.launch {
            _pinned.value = getPinFromUserPreference()
        }
    }

    companion object {
        /**
         * Log tag shared by this class's log calls.
         */
        const val TAG = "ConversationViewModel"
    }
}
