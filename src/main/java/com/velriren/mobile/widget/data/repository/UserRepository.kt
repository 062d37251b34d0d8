/*
 * Keeps the user's record and current fast in the local database in step with the GraphQL server,
 * and reads them back for callers. Each network call is passed to getData together with a data
 * handler and a block that saves the handled result, and database work runs on contextProvider.io.
 * fetchUser stores the user and then either upserts their fast or clears it. createFast takes its
 * goal from the last stored goal duration. A fast chosen for editing is kept in its own table and
 * cleared once read.
 */
package com.velriren.mobile.widget.data.repository

import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.coroutines.await
import com.velriren.graphql.CreateFastMutation
import com.velriren.graphql.GetUserQuery
import com.velriren.graphql.type.FastCreationInput
import com.velriren.mobile.widget.data.network.Result
import com.velriren.mobile.widget.data.room.dao.FastDao
import com.velriren.mobile.widget.data.room.dao.FastToEditDao
import com.velriren.mobile.widget.data.room.dao.UserDao
import com.velriren.mobile.widget.data.room.model.Fast
import com.velriren.mobile.widget.data.room.model.FastToEdit
import com.velriren.mobile.widget.data.room.model.User
import com.velriren.mobile.widget.data.room.relation.UserWithFast
import com.velriren.mobile.widget.data.util.CoroutineContextProvider
import com.velriren.mobile.widget.data.util.toFastToEdit
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.withContext
import org.joda.time.DateTime

class UserRepository @Inject constructor(
    private val apolloClient: ApolloClient,
    private val userDao: UserDao,
    private val fastDao: FastDao,
    private val fastToEditDao: FastToEditDao,
    private val contextProvider: CoroutineContextProvider
) : BaseRepository() {

    suspend fun fetchUser(userId: String) = getData(
        networkCall = {
            apolloClient.query(GetUserQuery(userId)).await()
        },
        dataHandler = FetchUserDataHandler(userId, this),
        block = { result ->
            saveUser(user = result.user)

            result.fast?.let {
                // With no fast in the response, the user's stored fasts are deleted so an ended
                // fast does not linger locally.
                updateFastInfo(fast = it)
            } ?: deleteFastByUser(userId = userId)
        }
    )

    /**
     * The goal is the user's last stored goal in seconds; if none is stored it falls back to 16
     * hours, i.e. 57600.0 seconds.
     */
    suspend fun createFast(userId: String) = getData(
        networkCall = {
            val goalDuration =
                getLatestGoalDuration(userId) ?: TimeUnit.HOURS.toSeconds(DEFAULT_GOAL_DURATION_HOURS).toDouble()

            val input = FastCreationInput(
                goalDuration = goalDuration,
                start = DateTime.now()
            )

            apolloClient.mutate(CreateFastMutation(input)).await()
        },
        dataHandler = CreateFastDataHandler(userId),
        block = { fast ->
            saveFast(fast)
        }
    )

    suspend fun saveFast(fast: Fast) {
        withContext(contextProvider.io, SaveFastAction(fast, this))
    }

    internal suspend fun updateFastInfo(fast: Fast) {
        withContext(contextProvider.io) {
            // Recording the goal before the upsert means the next createFast reuses this fast's
            // duration.
            updateLatestGoalDuration(fast.userId, fast.goalDurationInSeconds)
            fastDao.upsert(fast)
        }
    }

    private suspend fun updateLatestGoalDuration(userId: String, latestGoalDuration: Double) {
        withContext(contextProvider.io) {
            userDao.update(userId, latestGoalDuration)
        }
    }

    suspend fun deleteFast(id: String) {
        withContext(contextProvider.io) {
            fastDao.delete(id)
        }
    }

    private suspend fun deleteFastByUser(userId: String) {
        withContext(contextProvider.io) {
            fastDao.deleteByUser(userId)
        }
    }

    private suspend fun saveUser(user: User) {
        withContext(contextProvider.io) {
            userDao.upsert(user)
        }
    }

    suspend fun getUser(userId: String): UserWithFast? {
        return withContext(contextProvider.io) {
            userDao.getUser(userId)
        }
    }

    /**
     * Copies the user's current fast into the edit table; does nothing when the user or their fast
     * is missing.
     */
    suspend fun setFastToEdit(userId: String) {
        userDao.getUser(userId)?.fast?.let {
            val fastToEdit = it.toFastToEdit()
            fastToEditDao.insert(fastToEdit)
        }
    }

    /**
     * A one-shot read: the table is emptied right after reading, so a queued fast is handed out
     * only once.
     */
    suspend fun getFastToEdit(): FastToEdit? {
        val fastToEdit = fastToEditDao.getFastToEdit()
        fastToEditDao.deleteAll()

        return fastToEdit
    }

    suspend fun deleteUser(userId: String) {
        withContext(contextProvider.io) {
            userDao.delete(userId)
        }
    }

    /**
     * Null here is what makes createFast use the default goal.
     */
    internal suspend fun getLatestGoalDuration(userId: String): Double? {
        return withContext(contextProvider.io) {
            userDao.getLatestGoalDuration(userId)
        }
    }

    companion object {
        private const val DEFAULT_GOAL_DURATION_HOURS = 16L
    }
}
