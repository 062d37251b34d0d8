package com.velriren.mobile.widget.event

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.velriren.mobile.widget.UserManager
import com.velriren.mobile.widget.data.util.CoroutineContextProvider
import com.velriren.mobile.widget.data.util.PreferencesManager
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * React Native module that receives extension events from JS and applies them to UserManager.
 */
class ExtensionManager(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {
    private val preferences: PreferencesManager
    private val contextProvider: CoroutineContextProvider
    private val userManager: UserManager

    // Creates a coroutine scope with a supervisor job and a main thread dispatcher.
    private val scope: CoroutineScope

    init {
        // React Native constructs this module itself (see ExtensionManagerPackage), so
        // dependencies are pulled from the Hilt singleton graph here.
        val point = EntryPointAccessors.fromApplication(
            context.applicationContext,
            ExtensionManagerEntryPoint::class.java
        )

        preferences = point.preferences
        contextProvider = point.contextProvider
        userManager = point.userManager

        // SupervisorJob keeps one failed event coroutine from cancelling the scope for later
        // events.
        scope = CoroutineScope(SupervisorJob() + contextProvider.main)
    }

    /** Receives an event from JS and handles it in the native module. */
    @ReactMethod
    fun sendEvent(jsEvent: ReadableMap) {
        scope.launch {
            // JS maps that EventMapper cannot turn into an event are dropped silently.
            val event = EventMapper.mapFromJS(jsEvent) ?: return@launch
            when (event) {
                is ExtensionEvent.AuthStatusChangedEvent -> onAuthStatusChange(event)
                is ExtensionEvent.FastEvent.FastDeletedEvent -> deleteFast(event)
                is ExtensionEvent.FastEvent.FastStartedEvent -> saveFast(event)
                is ExtensionEvent.FastEvent.FastUpdatedEvent -> {
                    // A null or blank end means the fast is still running.
                    if (event.payload.end.isNullOrBlank()) {
                        // No end time: treat as a started fast.
                        saveFast(event)
                    } else {
                        // End time set: treat as a stopped fast.
                        deleteFast(event)
                    }
                }

                // Events not handled here.
                is ExtensionEvent.ErrorEvent,
                is ExtensionEvent.FastEvent.StopFastEvent -> Unit
            }
        }
    }

    /**  Get the fast to edit id if there is one. */
    @ReactMethod
    fun getFastToEdit(promise: Promise) {
        // Any exception in this block rejects the promise with this code, so the JS caller is not
        // left waiting.
        scope.launch(CoroutineExceptionHandler { _, e -> promise.reject("get_fast_to_edit_failure", e) }) {
            // Having no fast to edit is not an error; JS receives null.
            val fastToEdit = userManager.getFastToEdit() ?: return@launch promise.resolve(null)

            // Resolve the fast to edit as a stop fast event.
            val payload = EventPayload.FastPayload(
                null,
                id = fastToEdit.id
            )
            // The payload carries only the fast id.
            val event = ExtensionEvent.FastEvent.StopFastEvent(payload)

            promise.resolve(EventMapper.mapToJS(event))
        }
    }

    /** Handle a start/update fast event by saving the fast. */
    private suspend fun saveFast(fastEvent: ExtensionEvent.FastEvent) {
        // The fast is tied to the stored user id; nothing is saved if mapping fails.
        val fast = EventMapper.mapToFast(fastEvent, preferences.userId) ?: return
        userManager.saveFast(fast)
    }

    /** Handle a delete/stop fast event by deleting the fast. */
    private suspend fun deleteFast(fastEvent: ExtensionEvent.FastEvent) {
        // Events without an id delete nothing.
        val id = fastEvent.payload.id ?: return
        userManager.deleteFast(id)
    }

    /**
     * Handle an authentication status change. If signing in, fetch the user.
     * If signing out, delete the user.
     */
    private suspend fun onAuthStatusChange(authStatusEvent: ExtensionEvent.AuthStatusChangedEvent) {
        // A missing status leaves the user untouched.
        when (authStatusEvent.payload.status ?: return) {
            AuthStatus.SIGNED_IN -> {
                userManager.fetchUser()
            }

            AuthStatus.SIGNED_OUT -> {
                userManager.deleteUser()
            }
        }
    }

    override fun getName(): String {
        // JS looks the module up by this name, so changing it breaks the JS side.
        return "ExtensionManager"
    }

    /** Hilt entry point for dependency injection in our native module. */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface ExtensionManagerEntryPoint {
        val preferences: PreferencesManager
        val contextProvider: CoroutineContextProvider
        val userManager: UserManager
    }
}
