/*
 * Shows a chat screen about uploaded documents. It is driven by a ConversationViewModel that Koin
 * resolves under the "documents" qualifier. The screen observes the model's LiveData and keeps
 * local flags that show the history sheet, the disclaimer sheet and the document manager. Uploads
 * go from the picker into vm.uploadFiles. Duplicate-name errors from that call fill toRename,
 * which opens DuplicatedUploadsResolution, and each of its three choices empties the list again.
 * Selecting and summarising documents both work on copies of ChatSettings sent through
 * vm.updateSettings. Summarising sends its prompt only after any needed selection change has been
 * applied.
 */
package com.tallanix.gpt.digitalassistant.documents

import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.LifecycleStartEffect
import com.tallanix.gpt.digitalassistant.R
import com.tallanix.gpt.digitalassistant.chat.data.ChatSettings
import com.tallanix.gpt.digitalassistant.chat.data.Document
import com.tallanix.gpt.digitalassistant.chat.data.UploadMetadata
import com.tallanix.gpt.digitalassistant.chat.ui.conversation.ConversationList
import com.tallanix.gpt.digitalassistant.chat.ui.conversation.ConversationViewModel
import com.tallanix.gpt.digitalassistant.chat.ui.conversation.CsiDisclaimer
import com.tallanix.gpt.digitalassistant.chat.ui.conversation.CsiDisclaimerSheet
import com.tallanix.gpt.digitalassistant.chat.ui.conversation.InputBox
import com.tallanix.gpt.digitalassistant.chat.ui.conversation.UploadValidationState
import com.tallanix.gpt.digitalassistant.chat.ui.conversation.waitingForAnswer
import com.tallanix.gpt.digitalassistant.chat.ui.history.ChatHistory
import com.tallanix.gpt.digitalassistant.ui.theme.gskPrecisionFontFamily
import com.tallanix.gpt.digitalassistant.views.BottomSheetAlertDialog
import es.dmoral.toasty.Toasty
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

@Composable
fun DocumentsScreen(
    openQuota: () -> Unit
) {
    // The named qualifier picks the ViewModel binding for this screen. The observeAsState defaults
    // of empty lists let the UI render before the first LiveData emission, while chatId, settings
    // and quotas stay null until then.
    val vm = koinViewModel<ConversationViewModel>(qualifier = named("documents"))
    val messages by vm.chats.observeAsState(listOf())
    val conversations by vm.conversations.observeAsState(listOf())
    val pinnedChats by vm.pinned.observeAsState(listOf())
    val mimeTypes by vm.mimeTypes.observeAsState(listOf())
    val docs by vm.uploads.observeAsState(listOf())
    val chatId by vm.activeChat.observeAsState()
    val settings by vm.settings.observeAsState()
    val quotas by vm.quotas.observeAsState()
    var isHistorySheetVisible by remember { mutableStateOf(false) }
    var isManageDocumentsVisible by remember { mutableStateOf(false) }
    var isCsiDisclaimerSheetVisible by remember { mutableStateOf(false) }
    // Snapshot list of uploads rejected as duplicates; while it is non-empty the resolution dialog
    // is composed, and replace, rename and dismiss all clear it to close the dialog.
    val toRename = remember { mutableStateListOf<UploadMetadata>() }
    val context = LocalContext.current
    // The cast requires the hosting context to be a ComponentActivity, otherwise it throws
    // ClassCastException; the activity's result registry is handed to Koin as the injection
    // parameter.
    val docAnalysisInstaller = koinInject<OneDriveController>(
        parameters = { parametersOf((context as ComponentActivity).activityResultRegistry) }
    )

    // Keyed on Unit, so initialisation runs once each time the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        vm.initialize("DocAnalysis")
    }
    // Clears the chat listener and stops reading aloud when the lifecycle stops or the screen
    // leaves composition. Nothing in this effect re-registers it on start.
    LifecycleStartEffect(Unit) {
        onStopOrDispose {
            vm.clearChatListener()
            vm.stopTextToSpeech()
        }
    }

    val lazyListState = rememberLazyListState()
    val appBarState = rememberTopAppBarState()
    // The canScroll lambda lets the bar collapse only when the list can scroll in some direction,
    // so a conversation that fits on screen never hides the top bar.
    val topAppBarScrollBehaviour = TopAppBarDefaults.enterAlwaysScrollBehavior(appBarState, {
        lazyListState.canScrollForward || lazyListState.canScrollBackward
    })
    // derivedStateOf makes readers recompose only when the boolean flips, not on every change of
    // the collapse fraction; for example a fraction of 0.6 gives true and a 4 dp shadow, while 0.4
    // gives none.
    val toolbarSurface by remember {
        derivedStateOf {
            topAppBarScrollBehaviour.state.collapsedFraction > 0.5
        }
    }
    // For the quota warning, 25 credits used of a 100 quota gives 25 > 20, so the warning shows;
    // while quotas is still null the let yields null and "== true" turns that into false.
    Scaffold(
        topBar = {
            Surface(shadowElevation = if(toolbarSurface) 4.dp else 0.dp) {
                // The quota warning shows once more than a fifth of the individual quota is used.
                DocumentsNavTopBar(topAppBarScrollBehaviour,
                    toggleHistorySheet = { isHistorySheetVisible = !isHistorySheetVisible },
                    newChat = { vm.newChat() },
                    openQuota = openQuota,
                    showQuotaWarning = quotas?.let { it.individual.creditsUsed > 0.2f * it.individual.creditsQuota } == true,
                    enableNewChat = messages.isNotEmpty(), isCollapsed = toolbarSurface
                )
            }
        },
        bottomBar = {
            Column {
                // The input box is composed only while vm.text holds a value. Sending clears the
                // text after handing it to the model. The upload button toggles the manager and
                // also refreshes settings when an active chat id exists.
                vm.text.value?.let {
                    InputBox(
                        text = it,
                        showUpload = true,
                        waitingForAnswer = messages.waitingForAnswer(),
                        onTextChange = { vm.text.value = it },
                        onSendMessage = {
                            vm.sendMessage(it)
                            vm.text.value = ""
                        },
                        onStopClick = { vm.stopStream() },
                        disclaimer = {
                            CsiDisclaimer(onClick = { isCsiDisclaimerSheetVisible = true })
                        },
                        onUploadClick = {
                            isManageDocumentsVisible = !isManageDocumentsVisible
                            chatId?.let { vm.refreshSettings(it) }
                        }
                    )
                }
            }
        },
        content = { innerPadding ->
            if (toRename.isNotEmpty()) {
                // Replace hands the pending list to the model unchanged; the list is cleared
                // afterwards so the dialog disappears on the next recomposition.
                DuplicatedUploadsResolution(toRename, {
                    vm.replaceDuplicateUploads(toRename)
                    toRename.clear()
                }, { uploads ->
                    val existingNames = settings?.processingStrategyDocAnalysis?.docs?.map { it.name } ?: emptyList()
                    // Only names clashing with documents already in settings are changed. If
                    // metadata.addNameSufix(" (1)") is also taken, the loop tries " (2)", " (3)"
                    // and so on until a free name is found. When settings or its document list is
                    // null, existingNames is empty and every upload keeps its name.
                    val renamed = uploads.map { metadata ->
                        if (existingNames.contains(metadata.name)) {
                            // Append a numeric suffix until the name no longer clashes with an existing document
                            var newName = metadata.addNameSufix(" (1)")
                            var i = 1
                            while (existingNames.contains(newName)) {
                                i++
                                newName = metadata.addNameSufix(" ($i)")
                            }
                            metadata.copy(name = newName)
                        } else metadata
                    }
                    vm.replaceDuplicateUploads(renamed)
                    toRename.clear()
                }, {
                    // Dismissing drops the pending duplicates without telling the model, so those
                    // files are neither replaced nor renamed.
                    toRename.clear()
                })
            }
            if (isHistorySheetVisible) {
                // The history sheet forwards selection, deletion, renaming and pinning straight to
                // the model, and dismissal only resets the local flag.
                ChatHistory(pinnedChats = pinnedChats,
                    conversations = conversations,
                    activeChat = chatId,
                    onItemClick = {
                        vm.selectActiveChat(it.chatId)
                    },
                    onDeleteConversation =
                        {
                            vm.deleteChat(it)
                        },
                    onEditTitle = { id: String, title: String -> vm.updateChatTitle(id, title) },
                    onPinConversation = { vm.pinConversation(it.chatId) },
                    onDismiss = { isHistorySheetVisible = false })
            }
            if (isCsiDisclaimerSheetVisible) {
                CsiDisclaimerSheet(onDismiss = { isCsiDisclaimerSheetVisible = false })
            }
            if(isManageDocumentsVisible) {
                // Selection and summarising go through the private helpers below; summarising also
                // closes the manager. Deletion reports its Result through a long toast, success or
                // failure.
                ManageDocuments(settings, docs, onDocumentsSelected = {
                    selectDocuments(vm, settings, it)
                },
                    onDocumentDelete = {
                        vm.deleteDocument(it.name) { result ->
                            result.fold(
                                onSuccess = {
                                    Toasty.success(context, context.getString(R.string.document_delete_success), Toast.LENGTH_LONG, true).show()
                                },
                                onFailure = {
                                    Toasty.error(context, context.getString(R.string.document_delete_failure), Toast.LENGTH_LONG, true).show()
                                }
                            )
                        }
                    },
                    onSummariseDocuments = {
                        summarizeDocument(vm, settings, it.map { document -> document.name })
                        isManageDocumentsVisible = false
                    },
                    onOpenPicker = {
                        val isInstalled = docAnalysisInstaller.isInstalled(context)
                        if (isInstalled) {
                            // The MIME type list is read when the picker opens, so later emissions
                            // do not affect a picker that is already showing.
                            val allowedMimeTypes = mimeTypes
                            // If the installer check fails, the installer is opened instead of the
                            // picker. The success callback of uploadFiles does nothing. Errors are
                            // split so duplicates go to the resolution dialog and everything else
                            // goes to a toast.
                            docAnalysisInstaller.openFilePicker(allowedMimeTypes, onFilePicked = { uris ->
                                vm.uploadFiles(uris, { }, { errors ->
                                    toRename.addAll(
                                        errors.filterIsInstance<UploadValidationState.DuplicateFileError>()
                                            .map { it.document }
                                    )
                                    // Only non-duplicate errors reach the user as text; duplicates
                                    // are handled solely by the dialog.
                                    val otherErrors = errors.filter { it !is UploadValidationState.DuplicateFileError }
                                    if (otherErrors.isNotEmpty()) {
                                        // Messages are joined with a period and a blank line, so
                                        // two errors appear as separate paragraphs in one toast.
                                        Toasty.error(context, otherErrors.joinToString(".\n\n") { error -> error.message }, Toast.LENGTH_LONG).show()
                                    }
                                })
                            })
                        }
                        else docAnalysisInstaller.openInstaller(context)
                    }, onDismiss = {  isManageDocumentsVisible = false } )
            }
            val firstVisibleItemIndex by remember { derivedStateOf { lazyListState.firstVisibleItemIndex } }
            Box(Modifier
                .padding(innerPadding)
                .fillMaxWidth(),
                Alignment.TopStart
            ) {
                ConversationList(
                    modifier = Modifier.nestedScroll(topAppBarScrollBehaviour.nestedScrollConnection),
                    listState = lazyListState,
                    vm
                )
                // The position counter is built only when there are messages and shows only while
                // the list is being scrolled.
                if (messages.isNotEmpty()) {
                    val density = LocalDensity.current
                    AnimatedVisibility(
                        modifier = Modifier.align(Alignment.TopCenter),
                        visible = lazyListState.isScrollInProgress,
                        enter = slideInVertically { -with(density) { 40.dp.roundToPx() } } + expandVertically(
                            expandFrom = Alignment.CenterVertically
                        ) + fadeIn(initialAlpha = 0.3f),
                        exit = slideOutVertically() + shrinkVertically() + fadeOut()
                    ) {
                        // firstVisibleItemIndex is zero-based, so index 4 in a 12-message chat
                        // shows "5 / 12".
                        Text("${firstVisibleItemIndex + 1} / ${messages.size}",
                            modifier = Modifier.align(Alignment.TopCenter),
                            fontFamily = gskPrecisionFontFamily,
                            fontWeight = FontWeight.W600, fontSize = 14.sp)
                    }
                }
            }
        }
    )
}

/**
 * Marks as selected exactly those documents whose names appear in the selection and deselects all
 * others; with A, B, C and a selection of B, the result is A off, B on, C off. If settings, the
 * strategy or its document list is null, the chain stops and no update is sent.
 */
private fun selectDocuments(
    vm: ConversationViewModel,
    settings: ChatSettings?,
    selectedDocument: List<Document>
) {
    settings?.processingStrategyDocAnalysis?.docs?.map {
        it.copy(
            selected = selectedDocument.map { it.name }
                .contains(it.name))
    }?.let { docs ->
        settings.copy(processingStrategyDocAnalysis =
        settings.processingStrategyDocAnalysis?.copy(docs = docs))
    }?.let {
        vm.updateSettings(it)
    }
}

private fun summarizeDocument(
    vm: ConversationViewModel,
    settings: ChatSettings?,
    documents: List<String>
) {
    // The prompt names the documents in the given order, e.g. ["a.pdf", "b.pdf"] gives "Summarize
    // a.pdf, b.pdf".
    val prompt = "Summarize ${documents.joinToString(", ")}"
    // "!= true" covers both false and a null chain. If no named document is currently unselected,
    // or settings are missing, the prompt is sent at once without touching settings.
    if (settings
            ?.processingStrategyDocAnalysis
            ?.docs
            ?.any { it.name in documents && !it.selected } != true) {
        vm.sendMessage(prompt)
        return
    }
    // Unlike selectDocuments, this only switches the named documents on and leaves others as they
    // were. For A (on), B (off), summarising B yields A on, B on.
    val updatedSettings = settings
        ?.copy(processingStrategyDocAnalysis =
        settings.processingStrategyDocAnalysis?.copy(
            docs = settings.processingStrategyDocAnalysis!!.docs.map {
                when (documents.contains(it.name)) {
                    true -> it.copy(selected = true)
                    false -> it
                }
            }
        ))
    // The prompt is sent inside the update callback so the model applies the new selection before
    // the message goes out. If the copy chain yields null, nothing is sent.
    if (updatedSettings != null) {
        vm.updateSettings(updatedSettings) {
            vm.sendMessage(prompt)
        }
    }
}

/**
 * Bottom-sheet dialog for uploads whose names already exist. Both buttons pass the whole list, so
 * the user chooses once for every duplicate; dismissing the sheet calls onDismiss.
 */
@Composable
fun DuplicatedUploadsResolution(
    uploadMetadata: List<UploadMetadata>,
    onReplace: (List<UploadMetadata>) -> Unit,
    onRename: (List<UploadMetadata>) -> Unit,
    onDismiss: () -> Unit
) {
    BottomSheetAlertDialog(onDismissRequest = onDismiss) {
        // All clashing names are joined with commas into one string that fills the placeholder of
        // the title resource.
        val title = uploadMetadata.joinToString(", ") { it.name }
        Column {
            Text(stringResource(R.string.files_already_exist, title),
                modifier = Modifier.padding(16.dp),
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = integerResource(id = R.integer.bottom_sheet_title_text_size).sp,
                fontWeight = FontWeight.Bold,
                fontFamily = gskPrecisionFontFamily,
                textAlign = TextAlign.Start)
            HorizontalDivider(modifier = Modifier.padding(top = 16.dp), color = MaterialTheme.colorScheme.outlineVariant, thickness = 0.dp)
            TextButton(modifier = Modifier.fillMaxWidth(), onClick = {
                onReplace(uploadMetadata)
            }, colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.tertiary), content = replaceButtonText)
            HorizontalDivider(modifier = Modifier.padding(vertical = 2.dp), color = MaterialTheme.colorScheme.outlineVariant, thickness = 0.dp)
            TextButton(modifier = Modifier.fillMaxWidth(), onClick = {
                onRename(uploadMetadata)
            }, colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.tertiary), content = keepBothButtonText)
        }
    }
}
