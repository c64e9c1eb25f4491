package com.tallanix.gpt.digitalassistant.documents

import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultRegistry
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.tallanix.gpt.digitalassistant.chat.data.DocumentMimeType
import com.tallanix.gpt.digitalassistant.chat.data.FileManager
import com.tallanix.gpt.digitalassistant.chat.data.UploadMetadata
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class DocumentsJobsTest {
    private val activityController = Robolectric.buildActivity(ComponentActivity::class.java).create()
    private val activity = activityController.get()
    private val koin = startKoin {
        androidContext(activity.application)
        modules(module {
            single { FileManager(androidContext()) }
            // as UiModule declares it
            single { params -> OneDriveController(activityResultRegistry = params.get<ActivityResultRegistry>(), fileManager = get()) }
        })
    }.koin
    private val controller = koin.get<OneDriveController> { parametersOf(activity.activityResultRegistry) }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun withoutOneDriveTheControllerSendsTheUserToInstallIt() {
        assertFalse(controller.isInstalled(activity))
        controller.openInstaller(activity)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("market://details?id=com.microsoft.skydrive", intent.dataString)
    }

    @Test
    fun pickedOneDriveFilesComeBackAsUploads() {
        activity.lifecycle.addObserver(controller)
        activityController.start().resume()
        val picker = Intent(Intent.ACTION_GET_CONTENT).setPackage(OneDriveController.ONEDRIVE_PACKAGE_NAME)
            .addCategory(Intent.CATEGORY_OPENABLE).setType("*/*")
        shadowOf(activity.packageManager).addResolveInfoForIntent(picker, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = OneDriveController.ONEDRIVE_PACKAGE_NAME; name = "Picker" }
        })
        Robolectric.buildContentProvider(OneDriveFiles::class.java).create(OneDriveFiles.AUTHORITY)
        OneDriveFiles.files["Plan.pdf"] = "application/pdf" to "plan".toByteArray()
        OneDriveFiles.files["notes.txt"] = "text/plain" to "notes!".toByteArray()
        var picked = emptyList<UploadMetadata>()

        assert(controller.isInstalled(activity))
        controller.openFilePicker(listOf(DocumentMimeType("text/markdown", listOf(".md", ".markdown")))) { picked = it }
        val launched = shadowOf(activity).nextStartedActivityForResult
        assertEquals(OneDriveController.ONEDRIVE_PACKAGE_NAME, launched.intent.`package`)
        assertArrayEquals(arrayOf("text/markdown"), launched.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES))
        val result = Intent().apply {
            clipData = ClipData.newRawUri("", OneDriveFiles.uri("Plan.pdf")).apply { addItem(ClipData.Item(OneDriveFiles.uri("notes.txt"))) }
        }
        shadowOf(activity).receiveResult(launched.intent, Activity.RESULT_OK, result)

        assertEquals(listOf("Plan.pdf" to 4, "notes.txt" to 6), picked.map { it.name to it.size })
        assertEquals("application/pdf", picked[0].mimeType)
    }
}
