// Stand-in for the Intune MAM SDK's MAMComponentActivity (the SDK is not served): a ComponentActivity
// whose Android callbacks hand on to the onMAM... callbacks, which call the Android ones of the base.
package com.microsoft.intune.mam.client.app

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity

abstract class MAMComponentActivity : ComponentActivity() {
    final override fun onCreate(savedInstanceState: Bundle?) = onMAMCreate(savedInstanceState)

    open fun onMAMCreate(savedInstanceState: Bundle?) = super.onCreate(savedInstanceState)

    final override fun onNewIntent(intent: Intent) = onMAMNewIntent(intent)

    open fun onMAMNewIntent(intent: Intent) = super.onNewIntent(intent)

    final override fun onPause() = onMAMPause()

    open fun onMAMPause() = super.onPause()
}
