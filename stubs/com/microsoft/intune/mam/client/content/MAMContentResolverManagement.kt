// Stand-in for the Intune MAM SDK's MAMContentResolverManagement (the SDK is not served): hands on
// to ContentResolver.
package com.microsoft.intune.mam.client.content

import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri
import java.io.InputStream

object MAMContentResolverManagement {
    @JvmStatic
    fun query(
        resolver: ContentResolver,
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? = resolver.query(uri, projection, selection, selectionArgs, sortOrder)

    @JvmStatic
    fun openInputStream(resolver: ContentResolver, uri: Uri): InputStream? = resolver.openInputStream(uri)

    @JvmStatic
    fun getType(resolver: ContentResolver, uri: Uri): String? = resolver.getType(uri)
}
