// Stand-in for Play services' Task (Firebase needs Google's servers and Play services, which can't
// be had here): an already finished result; listeners run at once.
package com.google.android.gms.tasks

class Task<T> private constructor(private val value: T?, val exception: Exception?) {
    val isSuccessful: Boolean get() = exception == null

    val result: T
        get() = if (exception == null) @Suppress("UNCHECKED_CAST") (value as T) else throw IllegalStateException(exception)

    fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> {
        listener.onComplete(this)
        return this
    }

    companion object {
        fun <T> forResult(value: T): Task<T> = Task(value, null)
        fun <T> forException(exception: Exception): Task<T> = Task(null, exception)
    }
}
