// Stand-in for the Intune MAM SDK's MAMAppCompatActivity (the SDK is not served): an AppCompatActivity
// whose onCreate hands on to onMAMCreate, which calls the base onCreate.
package com.microsoft.intune.mam.client.app

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

abstract class MAMAppCompatActivity : AppCompatActivity() {
    final override fun onCreate(savedInstanceState: Bundle?) = onMAMCreate(savedInstanceState)

    open fun onMAMCreate(savedInstanceState: Bundle?) = super.onCreate(savedInstanceState)
}
