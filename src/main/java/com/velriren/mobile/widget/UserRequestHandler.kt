/*
 * Acts as a suspend function of a user id: it runs the given request for that id, sends a failure
 * to the user manager's error event and passes a success to onSuccess.
 */
package com.velriren.mobile.widget

import com.velriren.mobile.widget.data.network.Result

internal class UserRequestHandler<T>(
    private val request: suspend (String) -> Result<T>,
    private val userManager: UserManager,
    private val onSuccess: suspend (Result.Success<T>) -> Unit
) : suspend (String) -> Unit {

    override suspend fun invoke(userId: String) {
        when (val result = request(userId)) {
            is Result.Failure -> userManager.sendErrorEvent(result)
            is Result.Success -> onSuccess(result)
        }
    }
}
