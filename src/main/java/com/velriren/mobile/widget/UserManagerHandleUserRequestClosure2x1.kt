package com.velriren.mobile.widget

import com.velriren.mobile.widget.data.network.Result

internal class UserManagerHandleUserRequestClosure2x1(
    private val request: suspend (String) -> Result,
    private val userManager: UserManager,
    private val onSuccess: suspend (Result) -> Unit
) : suspend (String) -> Unit {

    override suspend fun invoke(userId: String) {
        when (val result = request(userId)) {
            is Result.Failure -> userManager.sendErrorEvent(result)
            is Result.Success -> onSuccess(result)
        }
    }
}
