// Stand-in for Firebase Cloud Messaging's RemoteMessage (it needs Google's push servers and Play
// services, which can't be had here): a data map and an optional notification title and body.
package com.google.firebase.messaging

class RemoteMessage(val data: Map<String, String>, val notification: Notification? = null) {
    class Notification(val title: String?, val body: String?)
}
