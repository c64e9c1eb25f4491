/*
 * Base ViewModel that exposes loading and error state to observers as read-only LiveData.
 * Subclasses call showLoader around work and showErrorState when it fails.
 */
package com.tallanix.gpt.digitalassistant.network.error

import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

abstract class ErrorHandlerViewModel : ViewModel() {


    private val _isLoading = MutableLiveData(false)

    val isLoading: LiveData<Boolean> get() = _isLoading

    private val _isError = MutableLiveData<CustomError>()

    val isError : LiveData<CustomError> get() = _isError


    fun showLoader(show : Boolean) {
        _isLoading.value = show
        // Starting a new load clears any earlier error. Turning the loader off keeps the current
        // error.
        if(show) {
            _isError.value = null
        }
    }

    @RequiresApi(Build.VERSION_CODES.S)
    fun showErrorState(error : Throwable?, context :Context) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            // A null error sets the value to null, which clears the error state. The runtime check
            // skips the update below API S.
            _isError.value = error?.customErrorMessage(context)
    }
}
