// Stand-in for the Toasty library (es.dmoral.toasty, not served): each call makes a plain Android
// Toast with the given text; the global config sets its gravity.
package es.dmoral.toasty

import android.content.Context
import android.widget.Toast

object Toasty {
    const val LENGTH_LONG = Toast.LENGTH_LONG

    @JvmStatic
    @JvmOverloads
    fun success(context: Context, message: CharSequence, duration: Int, withIcon: Boolean = true): Toast =
        make(context, message, duration)

    @JvmStatic
    @JvmOverloads
    fun error(context: Context, message: CharSequence, duration: Int, withIcon: Boolean = true): Toast =
        make(context, message, duration)

    @JvmStatic
    @JvmOverloads
    fun warning(context: Context, message: CharSequence, duration: Int, withIcon: Boolean = true): Toast =
        make(context, message, duration)

    private fun make(context: Context, message: CharSequence, duration: Int): Toast =
        Toast.makeText(context, message, duration).apply {
            Config.gravity?.let { (gravity, x, y) -> setGravity(gravity, x, y) }
        }

    class Config private constructor() {
        private var pendingGravity: Triple<Int, Int, Int>? = null

        fun setGravity(gravity: Int, xOffset: Int, yOffset: Int): Config {
            pendingGravity = Triple(gravity, xOffset, yOffset)
            return this
        }

        fun supportDarkTheme(support: Boolean): Config = this

        fun apply() {
            gravity = pendingGravity
        }

        companion object {
            internal var gravity: Triple<Int, Int, Int>? = null

            @JvmStatic
            fun getInstance(): Config = Config()
        }
    }
}
