package com.velriren.mobile.widget.data.network

/** The outcome of a request to the API: its data, or the errors that it met. */
sealed class Result<out T> {
    data class Success<out T>(val data: T) : Result<T>()

    data class Failure(val errors: List<Error>?) : Result<Nothing>()
}
