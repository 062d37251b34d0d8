package com.velriren.mobile.widget.data.repository

import com.apollographql.apollo.api.Response
import com.velriren.mobile.widget.data.network.Error
import com.velriren.mobile.widget.data.network.Result
import kotlin.coroutines.cancellation.CancellationException

abstract class BaseRepository {

    /**
     * Runs [networkCall], maps its data with [dataHandler] and hands the mapped data to [block].
     * GraphQL errors, missing data and exceptions come back as a [Result.Failure].
     */
    protected suspend fun <T, R> getData(
        networkCall: suspend () -> Response<T>,
        dataHandler: suspend (T) -> R?,
        block: suspend (R) -> Unit = {}
    ): Result<R> {
        return try {
            val response = networkCall()
            val data = response.data
            val mapped = data?.let { dataHandler(it) }
            // GraphQL errors win even when data came back; a null mapping with no errors gives the
            // single error "No data".
            if (response.hasErrors() || mapped == null) {
                Result.Failure(response.errors?.map { Error(it.message) } ?: listOf(Error("No data")))
            } else {
                // block runs only on success, before the result is returned; an exception from it
                // also becomes a Failure.
                block(mapped)
                Result.Success(mapped)
            }
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation propagates instead of turning into a Failure.
            throw e
        } catch (e: Exception) {
            // With no message the exception's simple class name is used.
            Result.Failure(listOf(Error(e.message ?: e.javaClass.simpleName)))
        }
    }
}
