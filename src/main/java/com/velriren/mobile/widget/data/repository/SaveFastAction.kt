package com.velriren.mobile.widget.data.repository

import com.velriren.mobile.widget.data.room.model.Fast
import kotlinx.coroutines.CoroutineScope

internal class SaveFastAction(
    private val fast: Fast,
    private val userRepository: UserRepository
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // For an unknown user only the fetch runs; this fast is not written in that branch.
        val existingUser = userRepository.getUser(fast.userId)
        if (existingUser != null) {
            // user exists
            userRepository.updateFastInfo(fast)
        } else {
            // force a network call to receive the subscriber status and other data for the given VelriRenUserId
            userRepository.fetchUser(fast.userId)
        }
    }
}
