package com.velriren.mobile.widget.data.repository

import com.velriren.graphql.CreateFastMutation
import com.velriren.mobile.widget.data.room.model.Fast

// Maps the fast returned by the create mutation to a local Fast for the given user
internal class CreateFastDataHandler(
    private val userId: String
) : suspend (CreateFastMutation.Data?) -> Fast? {

    /**
     * Null data or a null createFast gives null, which getData reports as "No data". The user id
     * comes from the constructor, not the response.
     */
    override suspend fun invoke(data: CreateFastMutation.Data?): Fast? {

        data?.createFast?.let {
            return Fast(
                id = it.id,
                userId = userId,
                goalDurationInSeconds = it.goalDuration,
                start = it.start.millis
            )
        } ?: return null
    }
}
