// Stand-in for the Intune MAM SDK's MAMApplication (the SDK is not served): an Application whose
// onCreate hands on to onMAMCreate.
package com.microsoft.intune.mam.client.app

import android.app.Application

abstract class MAMApplication : Application() {
    final override fun onCreate() {
        super.onCreate()
        onMAMCreate()
    }

    open fun onMAMCreate() {}
}
