/*
 * Builds the translation screen in Compose by binding the Koin-provided TranslateViewModel's
 * LiveData to a Scaffold. The Scaffold holds a top bar, a bottom bar with language selection and
 * the input box, and a scrollable list of translations. Local boolean states toggle overlay sheets
 * (history, document management, language selector, copy-all, disclaimer), which are drawn over
 * the list inside one Box. The view model is initialised with chatId once, when the screen enters
 * composition. Documents are picked through OneDriveController, checked against batch and storage
 * limits, and passed to uploadFiles. Duplicate-name failures are queued in
 * pendingDuplicatedUploads and resolved by a dialog that either replaces or renames them.
 */
package com.tallanix.gpt.digitalassistant.translate.view

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.livedata.observeAsState

import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.chat.data.UploadMetadata
import com.tallanix.gpt.digitalassistant.chat.ui.conversation.ConversationOptions
import com.tallanix.gpt.digitalassistant.chat.ui.conversation.ConversationTopAppBar
import com.tallanix.gpt.digitalassistant.chat.ui.conversation.CsiDisclaimerSheet
import com.tallanix.gpt.digitalassistant.chat.ui.conversation.InputBox
import com.tallanix.gpt.digitalassistant.chat.ui.conversation.UploadValidationState
import com.tallanix.gpt.digitalassistant.documents.DuplicatedUploadsResolution
import com.tallanix.gpt.digitalassistant.documents.OneDriveController
import com.tallanix.gpt.digitalassistant.translate.viewModel.LanguageFilterViewModel
import com.tallanix.gpt.digitalassistant.translate.viewModel.TranslateViewModel

import es.dmoral.toasty.Toasty

import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf

/**
 * Takes the chat id that is forwarded to the view model's initialise call. All other data comes
 * from the view model and from the composition locals for context, clipboard and URI handling.
 */
@Composable
fun TranslateScreen(chatId: String) {

    // Each sheet's visibility is a remembered flag, so it survives recomposition. Because it uses
    // remember rather than rememberSaveable, it resets when the composable leaves the composition.
    val showHistorySheet = remember { mutableStateOf(false) }
    val showManageDocuments = remember { mutableStateOf(false) }
    val showDisclaimerSheet = remember { mutableStateOf(false) }

    val showLanguageSelector = remember { mutableStateOf(false) }
    val showCopyAll = remember { mutableStateOf(false) }

    val scrollState = rememberLazyListState()

    val topAppBarState = rememberTopAppBarState()
    // The lambda is remembered per scrollState, and the scroll behaviour asks it before moving the
    // bar. The top bar therefore only collapses or expands when the list actually has content to
    // scroll in some direction.
    val canScroll = remember(scrollState) {
        { scrollState.canScrollForward || scrollState.canScrollBackward }
    }
    val topAppBarScrollBehavior =
        TopAppBarDefaults.enterAlwaysScrollBehavior(topAppBarState, canScroll)

    // This is a snapshot state list, so entries added from the upload error callback trigger
    // recomposition and show the duplicate resolution dialog. The replace, rename and dismiss
    // handlers each clear it.
    val pendingDuplicatedUploads = remember { emptyList<UploadMetadata>().toMutableStateList() }

    // derivedStateOf only notifies readers when the boolean flips. For example, a
    // collapsedFraction moving from 0.3 to 0.4 causes no recomposition, while moving from 0.4 to
    // 0.6 does.
    val isCollapsed = remember {
        derivedStateOf {
            topAppBarScrollBehavior.state.collapsedFraction > 0.5f
        }
    }

    // Each observeAsState call shows its initial value until the LiveData emits. Settings,
    // conversation and activeTranslate have no initial value, so they read as null until then, and
    // every use below guards them with ?. or a default.
    val translationDocsViewModel: TranslateViewModel = koinViewModel()
    val inputText = translationDocsViewModel.inputText.observeAsState(initial = "")
    val mimeTypes = translationDocsViewModel.mimeTypes.observeAsState(initial = emptyList())
    val translations =
        translationDocsViewModel.translations.observeAsState(initial = emptyList())
    val pinnedTranslations =
        translationDocsViewModel.pinned.observeAsState(initial = emptyList())
    val translationInProgress = translationDocsViewModel.isTranslationInProgress
        .observeAsState(initial = false)
    val settings =
        translationDocsViewModel.settings.observeAsState()
    val uploadMetadata =
        translationDocsViewModel.uploads.observeAsState(initial = emptyList())
    val conversation =
        translationDocsViewModel.conversation.observeAsState()
    val languages =
        translationDocsViewModel.languages.observeAsState(initial = emptyList())

    val glossaries =
        translationDocsViewModel.translationGlossaries.observeAsState(initial = emptyList())

    val selectedLanguages =
        translationDocsViewModel.selectedLanguages.observeAsState(emptyList())

    // This context is used by the view model calls and the toasts. It is also cast to
    // ComponentActivity for the OneDrive controller, so the screen has to be hosted by a
    // ComponentActivity or the cast throws.
    val context = LocalContext.current
    val activeTranslateId =
        translationDocsViewModel.activeTranslate.observeAsState()
    val clipboardManager = LocalClipboardManager.current
    val uriHandler = LocalUriHandler.current

    val oneDriveController: OneDriveController = koinInject(
        parameters = { parametersOf((context as ComponentActivity).activityResultRegistry) }
    )

    // The Unit key makes this block run only when TranslateScreen first enters composition, not on
    // later recompositions.
    LaunchedEffect(key1 = Unit, block = {
        translationDocsViewModel.initialise(context, chatId)
    })

    Scaffold(topBar = {
        Column {
            ConversationTopAppBar(
                title = stringResource(id = com.tallanix.gpt.digitalassistant.R.string.title_translate_screen),
                showQuotaButton = false,
                enableNewChat = true,
                scrollBehavior = topAppBarScrollBehavior,
                isCollapsed = isCollapsed.value,
                onClick = {
                    when (it) {
                        // Each History tap flips the flag, so a second tap closes the sheet.
                        ConversationOptions.History -> {
                            showHistorySheet.value = !showHistorySheet.value
                        }

                        // Starting a new chat here only calls clearAll on the view model; none of
                        // the local sheet flags are reset.
                        ConversationOptions.NewChat -> {
                            translationDocsViewModel.clearAll(
                                context = context
                            )
                        }

                        // No action is taken here. The quota button is also hidden, because
                        // showQuotaButton is false above.
                        ConversationOptions.Quota -> {}
                    }
                },
            )
        }
    },
        bottomBar = {
            Column {
                // The integer resources are read as plain numbers and turned into dp, giving
                // 16-unit horizontal padding and the default padding vertically.
                val padding = PaddingValues(
                    start = integerResource(R.integer.padding_16).dp,
                    top = integerResource(R.integer.padding).dp,
                    end = integerResource(R.integer.padding_16).dp,
                    bottom = integerResource(R.integer.padding).dp
                )

                // Tapping the selected-languages row toggles the language selector overlay drawn
                // in the Box below.
                LanguageSelectedView(padding,selectedLanguages.value){
                    showLanguageSelector.value = !showLanguageSelector.value
                }

                // Translating needs at least one target language and non-empty text. It is also
                // blocked below while a translation runs, and a null in-progress value counts as
                // not running because the check is != true.
                val isTranslateEnable = selectedLanguages.value.isNotEmpty() && inputText.value.isNotEmpty()

                // The lambdas are passed in order: text change, translate with the current
                // language, toggle of the document manager, and stream stop. The waiting flag
                // falls back to false when there is no conversation yet.
                InputBox(
                    inputText.value,
                    true,
                    translationInProgress.value != true,
                    isTranslateEnable && translationInProgress.value != true,
                    {
                        // Input text lives in the view model's LiveData, so each keystroke goes
                        // through onTextChange and comes back through inputText.
                        translationDocsViewModel.onTextChange(it)
                    },
                    { currentLanguage ->
                        translationDocsViewModel.translateMessage(
                            context,currentLanguage
                        )
                    },
                    {
                        // The attachment action opens or closes the document management sheet
                        // rather than a file picker. Picking files starts from inside that sheet.
                        showManageDocuments.value = !showManageDocuments.value
                    },
                    {
                        // Stopping the stream is delegated to the view model with the current
                        // context.
                        translationDocsViewModel.stopStream(context)
                    },
                    conversation.value?.waitingForAnswer ?: false,
                    painterResource(id = com.tallanix.gpt.digitalassistant.R.drawable.translate_tab),
                    painterResource(id = com.tallanix.gpt.digitalassistant.R.drawable.attachment_translater),
                    135,
                    stringResource(id = R.string.enter_text_for_translate),
                    { TranslateDisclaimerContent(showDisclaimerSheet)() }
                )
            }
        }) { paddingValues ->
        if(pendingDuplicatedUploads.isNotEmpty()) {
            // The dialog stays visible for as long as the pending list is non-empty. Clearing the
            // list in any of the three callbacks is what closes it.
            DuplicatedUploadsResolution(
                uploadMetadata = pendingDuplicatedUploads,
                onReplace = {
                    translationDocsViewModel.replaceDuplicateUploads(context, pendingDuplicatedUploads)
                    pendingDuplicatedUploads.clear()
                },
                onRename = { duplicatedUploads ->
                    val existingNames = settings.value?.processingStrategyTranslation?.docs?.map { it.name } ?: emptyList()

                    // Give clashing uploads a numbered suffix that no uploaded document uses yet
                    val updatedUploads = duplicatedUploads.map { upload ->
                        if (existingNames.contains(upload.name)) {
                            // Suffixes are tried starting at " (1)". For example, if addNameSufix
                            // gives names already taken for " (1)" and " (2)", counter ends at 3
                            // and " (3)" is used.
                            var newName = upload.addNameSufix(" (1)")
                            var counter = 1

                            // Only names of documents already in settings are checked here, and
                            // names chosen for other uploads in the same batch are not.
                            while (existingNames.contains(newName)) {
                                counter++
                                newName = upload.addNameSufix(" ($counter)")
                            }
                            // copy keeps every other field of the upload and changes only its
                            // name.
                            upload.copy(name = newName)
                        } else {
                            // Uploads whose name does not clash are passed on unchanged, so the
                            // whole batch is still sent to replaceDuplicateUploads.
                            upload
                        }
                    }

                    translationDocsViewModel.replaceDuplicateUploads(context, updatedUploads)
                    pendingDuplicatedUploads.clear()
                },
                onDismiss = {
                    pendingDuplicatedUploads.clear()
                }
            )
        }

        // Children of this Box are stacked in order, so each overlay declared after TranslateList
        // is drawn on top of the list.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            contentAlignment = Alignment.TopStart
        ) {
            // Connecting the list to the top bar's nested scroll connection lets list scrolling
            // drive the bar's collapse, which isCollapsed then reads.
            TranslateList(
                modifier = Modifier
                    .nestedScroll(
                        connection = topAppBarScrollBehavior.nestedScrollConnection
                    )
                    .padding(integerResource(id = R.integer.padding).dp),
                listState = scrollState,
                conversation = conversation.value,
                onCopyAction = { text -> clipboardManager.setText(AnnotatedString(text)) },
                onLongPress = { showCopyAll.value = true },
                onItemClick = { uriHandler.openUri(it) }
            )

            // A null conversation makes both comparisons false, so copy-all only shows for a
            // conversation that exists and has neither failed nor been interrupted.
            if (showCopyAll.value && conversation.value?.failed == false && conversation.value?.isInterrupted == false) {
                // The copied text is the question heading and text, then each translated answer as
                // its heading and text, all joined by newlines. If the heading or text is null,
                // the handler returns early and the view stays open.
                CopyAllView(
                    onCopyAction = {
                        val heading = conversation.value?.question?.heading ?: return@CopyAllView
                        val text = conversation.value?.question?.text ?: return@CopyAllView
                        val question = heading + "\n" +
                                text + "\n" +
                                conversation.value?.textTranslationAnswers?.items?.joinToString(
                                    "\n",
                                    transform = { translatedAnswer -> translatedAnswer.heading + "\n" + translatedAnswer.text })

                        clipboardManager.setText(AnnotatedString(question))
                        showCopyAll.value = false
                    },
                    onDismiss = { showCopyAll.value = false }
                )

            }

            // The cast to LanguageFilterViewModel requires TranslateViewModel to implement that
            // type. Dismissing the selector toggles the same flag that opened it.
            if (showLanguageSelector.value) {
                LanguageSelector(
                    viewModel = (translationDocsViewModel as LanguageFilterViewModel),
                    onDismiss = {
                    showLanguageSelector.value = !showLanguageSelector.value
                })
            }
            // The sheet lists documents already held in settings next to the uploads in progress.
            if (showManageDocuments.value) {
                // The glossary callback sends the id from the first entry of
                // supportedFromLanguages, so a glossary with an empty list would throw on first().
                ManageTranslateDocuments(
                    documents = settings.value?.processingStrategyTranslation?.docs ?: emptyList(),
                    uploads = uploadMetadata.value.orEmpty(),
                    languages = languages.value,
                    selectedLanguages = selectedLanguages.value,
                    glossaries = glossaries.value.orEmpty(),
                    onSelectedGlossary = {
                        translationDocsViewModel.selectGlossary(
                            it.supportedFromLanguages.first().glossaryFromLanguageId
                        )
                    },
                    selectedGlossaryId = settings.value?.processingStrategyTranslation?.glossary,
                    onChageLanguage = {
                        showLanguageSelector.value = !showLanguageSelector.value
                    },
                    onUploadDocsSelect = {
                        translationDocsViewModel.translateDocument(
                            context = context,
                            documents = it
                        )
                    },
                    onFileRemove = { doc ->
                        translationDocsViewModel.deleteDocument(
                            context,
                            doc.name
                        ) { result ->
                            if (result.isSuccess) {
                                // The toast is chosen from the Result that deleteDocument passes
                                // back, success or failure.
                                Toasty.success(
                                    context,
                                    context.getString(R.string.document_delete_success),
                                    Toasty.LENGTH_LONG,
                                    true
                                ).show()
                            } else {
                                // Failure toasts use a fixed string resource, so the cause inside
                                // the Result is not shown to the user.
                                Toasty.error(
                                    context,
                                    context.getString(R.string.document_delete_failure),
                                    Toasty.LENGTH_LONG,
                                    true
                                ).show()
                            }
                        }
                    },
                    onAddNewDocument = {
                        if (oneDriveController.isInstalled(context)) {
                            // The picker is limited to the MIME types from the view model, and its
                            // callback receives the chosen URIs.
                            oneDriveController.openFilePicker(
                                mimeTypes.value.orEmpty(),
                            ) { imageUris ->
                                val docs = settings.value?.processingStrategyTranslation?.docs ?: emptyList()
                                // docColumn holds the number of documents already stored, not a
                                // column index.
                                val docColumn = docs.size

                                // A batch larger than 20 files is rejected outright, before the
                                // storage limit is checked.
                                if (imageUris.size > 20) {
                                    // In this case nothing is uploaded, and the picked URIs are
                                    // simply dropped.
                                    Toasty.error(
                                        context,
                                        context.getString(R.string.exceed_maximum_batch_error),
                                        Toasty.LENGTH_LONG
                                    ).show()
                                } else if ((imageUris.size + docColumn) > 100) {
                                    // The storage limit counts stored plus picked files against
                                    // 100. For example, 90 stored plus 15 picked gives 105 and is
                                    // rejected, with 90 shown in the message, while 90 plus 10 is
                                    // allowed.
                                    Toasty.error(
                                        context,
                                        context.getString(R.string.exceed_maximum_storage, docColumn.toString()),
                                        Toasty.LENGTH_LONG
                                    ).show()
                                } else {
                                    // The success callback does nothing. Duplicate-file failures
                                    // are queued for the resolution dialog, and all other failures
                                    // are merged into one error toast.
                                    translationDocsViewModel.uploadFiles(
                                        context = context,
                                        files = imageUris,
                                        onSuccess = { },
                                        onError = { failures ->
                                            val duplicatedFiles = failures.filterIsInstance<UploadValidationState.DuplicateFileError>()
                                            pendingDuplicatedUploads.addAll(duplicatedFiles.map { it.document })
                                            val otherFailures = failures.filter { it !is UploadValidationState.DuplicateFileError }
                                            if (otherFailures.isNotEmpty()) {
                                                // Every non-duplicate failure message is joined with
                                                // a full stop and a blank line, so several errors
                                                // appear in a single toast.
                                                val message = otherFailures.joinToString(".\n\n") {
                                                    // toString turns a null message into the text "null"
                                                    // instead of dropping it.
                                                    it.message.toString()
                                                }
                                                // Only one toast is shown here, however many files
                                                // failed.
                                                Toasty.error(
                                                    context,
                                                    message,
                                                    Toasty.LENGTH_LONG
                                                ).show()
                                            }
                                        }
                                    )
                                }

                            }
                        } else {
                            // When isInstalled returns false, the installer is opened instead of
                            // the picker, and no upload is started.
                            oneDriveController.openInstaller(context)
                        }
                    },
                    onDismiss = {
                        showManageDocuments.value = false
                    }
                )
            }
            // Selecting, deleting and pinning in the history sheet all go to the view model, and
            // the active translate id marks the current entry.
            if (showHistorySheet.value) {
                // loadTranslation gets the current context, while deleteTranslation and
                // pinTranslation get only the item.
                TranslationHistory(
                    viewModel = (translationDocsViewModel as TranslateViewModel),
                    data = translations.value.orEmpty(),
                    activeChat = activeTranslateId.value,
                    onItemClick = { id ->
                        translationDocsViewModel.loadTranslation(context, id)
                    },
                    onDeleteTranslation = { translate ->
                        translationDocsViewModel.deleteTranslation(translate)
                    },
                    onPinTranslation = { translate ->
                        translationDocsViewModel.pinTranslation(translate)
                    },
                    pinnedTranslations = pinnedTranslations.value.orEmpty(),
                    onDismiss = {
                        showHistorySheet.value = false
                    }
                )
            }
            // The flag is set through TranslateDisclaimerContent, which is given to InputBox
            // together with showDisclaimerSheet.
            if (showDisclaimerSheet.value) {
                // Dismissing the sheet clears the flag, which removes it on the next
                // recomposition.
                CsiDisclaimerSheet(
                    onDismiss = {
                        showDisclaimerSheet.value = false
                    }
                )
            }
        }
    }
}
