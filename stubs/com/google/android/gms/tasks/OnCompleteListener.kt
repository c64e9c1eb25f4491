// Stand-in for Play services' OnCompleteListener (Firebase needs Google's servers and Play services,
// which can't be had here).
package com.google.android.gms.tasks

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}
