/*
 * Runs user and fast operations against the repository for the user id stored in preferences, then
 * refreshes the widget through a broadcast and reports outcomes to the client as events mapped for
 * JS. fetchUser and createFast start coroutines on the class scope and return at once, while the
 * other public methods suspend in the caller. Each call that needs the user id does nothing when
 * preferences hold no id.
 */
package com.velriren.mobile.widget

import android.content.Context
import com.velriren.mobile.widget.data.network.Result
import com.velriren.mobile.widget.data.repository.UserRepository
import com.velriren.mobile.widget.data.room.model.Fast
import com.velriren.mobile.widget.data.util.CoroutineContextProvider
import com.velriren.mobile.widget.data.util.PreferencesManager
import com.velriren.mobile.widget.event.EventEmitter
import com.velriren.mobile.widget.event.EventMapper
import com.velriren.mobile.widget.event.EventPayload
import com.velriren.mobile.widget.event.ExtensionEvent
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Responsible for managing and providing user-related data to client.
 * Additionally this class will utilize the emitter to inform client of various events
 * by sending events accompanied by their payload which will be defined in each event data class.
 */
class UserManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val repository: UserRepository,
    private val preferences: PreferencesManager,
    private val eventEmitter: EventEmitter,
    contextProvider: CoroutineContextProvider
) {
    /**
     * SupervisorJob lets one failed request coroutine end without cancelling the scope or the
     * other requests running on it.
     */
    private val scope = CoroutineScope(SupervisorJob() + contextProvider.io)

    fun fetchUser() {
        handleUserRequest(
            onSuccess = { updateWidgetUI() },
            request = repository::fetchUser
        )
    }

    fun createFast() {
        // The success result is destructured to its fast; a null fast skips both the widget
        // refresh and the event.
        handleUserRequest(
            onSuccess = { (fast) ->
                fast?.let {
                    updateWidgetUI()
                    // Suspends the request coroutine for EVENT_DELAY, so the fast-started event is
                    // emitted about 3000 ms after the update broadcast.
                    delay(EVENT_DELAY)
                    sendFastStartedEvent(it)
                }
            },
            request = repository::createFast
        )
    }

    suspend fun getFastToEdit() = repository.getFastToEdit()

    suspend fun saveFast(fast: Fast) {
        repository.saveFast(fast)
        updateWidgetUI()
    }

    suspend fun deleteFast(fastId: String) {
        repository.deleteFast(fastId)
        updateWidgetUI()
    }

    /**
     * With no stored id nothing is deleted, cleared or refreshed; preferences are cleared only
     * once repository.deleteUser returns.
     */
    suspend fun deleteUser() {
        getUserId {
            repository.deleteUser(it)
            preferences.clear()
            updateWidgetUI()
        }
    }

    suspend fun setFastToEdit() {
        getUserId {
            repository.setFastToEdit(it)
        }
    }

    /**
     * Yields null when no user id is stored, otherwise whatever repository.getUser returns.
     */
    suspend fun getUser() = getUserId {
        repository.getUser(it)
    }

    /**
     * The stored id is read once per call and passed to action, whose result becomes the return
     * value.
     */
    private suspend fun <T> getUserId(action: suspend (String) -> T) = preferences.userId?.let {
        action(it)
    }

    private fun <T> handleUserRequest(
        onSuccess: suspend (Result.Success<T>) -> Unit = {},
        request: suspend (String) -> Result<T>
    ) {
        // The request runs in the background, so callers get no result back.
        scope.launch {
            getUserId(
                UserRequestHandler(request, this@UserManager, onSuccess)
            )
        }
    }

    internal fun sendErrorEvent(failure: Result.Failure) {
        // A failure whose errors are null emits no event.
        failure.errors?.let { errors ->
            eventEmitter.emit(
                event = EventEmitter.EXTENSION_EVENT_LISTENER,
                args = EventMapper.mapToJS(
                    ExtensionEvent.ErrorEvent(
                        EventPayload.ErrorPayload(FastingWidgetProvider.FASTING_WIDGET_ORIGIN, errors)
                    )
                )
            )
        }
    }

    private fun sendFastStartedEvent(fast: Fast) {
        eventEmitter.emit(
            event = EventEmitter.EXTENSION_EVENT_LISTENER,
            args = EventMapper.mapToJS(
                ExtensionEvent.FastEvent.FastStartedEvent(
                    EventPayload.FastPayload(
                        origin = FastingWidgetProvider.FASTING_WIDGET_ORIGIN,
                        id = fast.id,
                        start = fast.startAsDateTime.toString(),
                        goalDuration = fast.goalDurationInSeconds
                    )
                )
            )
        )
    }

    /**
     * Broadcasts FastingWidgetProvider's update-UI intent, and the widget refreshes only when that
     * broadcast is received.
     */
    private fun updateWidgetUI() {
        context.sendBroadcast(
            FastingWidgetProvider.getWidgetIntent(
                context,
                FastingWidgetProvider.UPDATE_UI_ACTION
            )
        )
    }

    companion object {
        /**
         * In milliseconds, as delay expects.
         */
        private const val EVENT_DELAY = 3000L
    }
}
