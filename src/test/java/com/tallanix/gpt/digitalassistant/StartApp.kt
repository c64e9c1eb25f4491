package com.tallanix.gpt.digitalassistant

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.backend.StandInBackend

/*
 * The start command (README): the stand-in server in-process, then the real Application and MainActivity under Robolectric,
 * the app's host here. The sign-in that the app starts runs and answers as on a device; a link given with -Dlink is then
 * opened in the running app, as a tapped link is. Once the screen has settled, its text is printed and its picture written.
 *   mvn -q -o test -Dtest=StartApp [-Dlink='gigi:///chat?mode=w&prompt=Hello'] [-Dpng=target/screen.png]
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class StartApp {
    private val backend = StandInBackend().start(0)
    private val host = AppHost(backend)

    @After
    fun stop() {
        host.close()
        backend.stop()
    }

    @Test
    fun start() {
        host.start()
        System.getProperty("link")?.takeIf { it.isNotBlank() }?.let { host.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
        repeat(60) {
            host.idle()
            Thread.sleep(50)
        }

        println("---- screen ----")
        host.screenText().forEach(::println)
        val view = host.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val png = File(System.getProperty("png") ?: "target/screen.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("---- picture: ${png.absolutePath} ----")
    }
}
