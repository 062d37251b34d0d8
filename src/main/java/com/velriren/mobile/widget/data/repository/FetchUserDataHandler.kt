/*
 * Turns a user query result into a local user and fast pair, returning null when the response
 * carries no user. The fast, if present, is tagged with the handler's own userId rather than an id
 * from the response, and its goal duration becomes the user's latestGoalDuration; without a fast,
 * the value stored through UserRepository is reused.
 */
package com.velriren.mobile.widget.data.repository

import com.velriren.graphql.GetUserQuery
import com.velriren.mobile.widget.data.room.model.Fast
import com.velriren.mobile.widget.data.room.model.User
import com.velriren.mobile.widget.data.room.relation.UserWithFast

// Maps the queried user and their current fast to a local UserWithFast
internal class FetchUserDataHandler(
    private val userId: String,
    private val userRepository: UserRepository
) : suspend (GetUserQuery.Data) -> UserWithFast? {

    override suspend fun invoke(data: GetUserQuery.Data): UserWithFast? {

        // Both branches return from here; the elvis only fires when data.user is null.
        data.user?.let { userFromNetwork ->

            val fast = userFromNetwork.fast?.let {
                Fast(
                    id = it.id,
                    userId = userId,
                    goalDurationInSeconds = it.goalDuration,
                    start = it.start.millis
                )
            }

            val isLifePlusSubscriber = userFromNetwork.isLifePlusSubscriber

            // without a current fast, fall back to the last stored goal duration
            val inferredGoalDuration = fast?.goalDurationInSeconds
                ?: userRepository.getLatestGoalDuration(userId)

            val user = User(
                velriRenUserId = userId,
                isLifePlusSubscriber = isLifePlusSubscriber,
                latestGoalDuration = inferredGoalDuration
            )

            return UserWithFast(
                user = user,
                fast = fast
            )
        } ?: return null
    }
}
