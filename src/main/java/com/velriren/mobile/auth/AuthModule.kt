/*
 * Exposes Cognito user-pool authentication to React Native JavaScript as the native module
 * AuthManager. Sign-in, sign-up, confirmation, password reset, sign-out and session checks each
 * take a JS promise and settle it, either directly or through a handler object that receives it. A
 * token refresh chain also starts in initialize: refreshToken loads the current session and emits
 * the access token as an update_token event. It then calls beginRefreshingToken, which posts
 * timerRunnable to run refreshToken again shortly before expiry. Only one refresh is pending at a
 * time, a failure ends the chain, and teardown cancels it.
 */
package com.velriren.mobile.auth

import android.os.Handler
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.velriren.mobile.api.APIConfig
import com.velriren.mobile.widget.data.util.PreferencesManager
import dagger.hilt.android.EntryPointAccessors
import java.io.PrintWriter
import java.io.StringWriter
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.HashMap

/**
 * PreferencesManager is not a constructor parameter but is fetched from Hilt in init, which runs
 * during construction, so preferences is set before any bridge method runs.
 */
class AuthModule(
    private val apiConfig: APIConfig,
    reactContext: ReactApplicationContext,
) : ReactContextBaseJavaModule(reactContext) {
    /**
     * Built on first access from APIConfig's pool id, client id, client secret and region;
     * initialize calls refreshToken, which touches it, so the pool exists from module start.
     */
    private val userPool: CognitoUserPool by lazy {
        CognitoUserPool(
            reactApplicationContext,
            apiConfig.poolId,
            apiConfig.clientId,
            apiConfig.clientSecret,
            apiConfig.region,
        )
    }

    override fun getName() = "AuthManager"

    override fun hasConstants(): Boolean {
        return true
    }

    /**
     * Each constant maps to itself, so JS can use event names such as update_token and payload
     * keys such as token and message without repeating the strings.
     */
    override fun getConstants(): MutableMap<String, Any> =
        hashMapOf(
            UPDATE_TOKEN to UPDATE_TOKEN,
            UPDATE_TOKEN_FAILURE to UPDATE_TOKEN_FAILURE,
            TOKEN to TOKEN,
            SIGN_IN_SUCCESS to SIGN_IN_SUCCESS,
            SIGN_IN_FAILURE to SIGN_IN_FAILURE,
            SIGN_OUT_SUCCESS to SIGN_OUT_SUCCESS,
            MESSAGE to MESSAGE,
            BASE_URL to BASE_URL,
            IS_SIGNED_IN to IS_SIGNED_IN
        )

    /**
     * Starts the refresh chain only if a valid user is already stored; otherwise nothing is
     * emitted or scheduled.
     */
    override fun initialize() {
        refreshToken()
    }

    /**
     * Cancels a pending timerRunnable so a scheduled refresh cannot fire and emit events after
     * teardown.
     */
    override fun onCatalystInstanceDestroy() {
        handler.removeCallbacks(timerRunnable)
    }

    private fun sendEvent(
        eventName: String,
        data: WritableMap?,
    ) {
        reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(eventName, data)
    }

    /**
     * Null or blank credentials are rejected at once with a NotAuthorizedException and its Cognito
     * error code, without contacting the pool. Otherwise SignInHandler receives the promise, this
     * module and the password, and getSessionInBackground reports to it off the calling thread.
     */
    @ReactMethod
    fun signIn(
        username: String?,
        password: String?,
        promise: Promise,
    ) {
        if (username.isNullOrBlank() || password.isNullOrBlank()) {
            NotAuthorizedException("Invalid username or password").let {
                promise.reject(it.cognitoAuthErrorCode(), it)
            }

            return
        }

        val authHandler = SignInHandler(promise, this, password)

        userPool.getUser(username)?.getSessionInBackground(authHandler)
    }

    /**
     * Stores tokens obtained elsewhere in the pool's cache for userId, then delegates to
     * isSignedIn, so the promise gets isSignedIn's map for the injected session.
     */
    @ReactMethod
    fun signInWithTokenServiceCredentials(
        userId: String,
        accessToken: String,
        refreshToken: String,
        idToken: String,
        promise: Promise,
    ) {
        userPool.injectUserCredentials(
            reactApplicationContext,
            userId,
            accessToken,
            refreshToken,
            idToken
        )

        isSignedIn(promise)
    }

    /**
     * Emits sign_out_success and resolves SignedOut even when no user was stored.
     */
    @ReactMethod
    fun signOut(promise: Promise) {
        userPool.currentUser?.signOutBetter(reactApplicationContext, userPool)
        sendEvent(SIGN_OUT_SUCCESS, null)
        Arguments.createMap().apply { putString("state", "SignedOut") }.let(promise::resolve)
    }

    @ReactMethod
    fun signUp(
        firstName: String,
        lastName: String,
        username: String,
        email: String,
        password: String,
        clientMetadata: ReadableMap?,
        promise: Promise,
    ) {
        // The app's package name is sent as the website attribute; validationData is always empty,
        // and a null clientMetadata becomes an empty map.
        val userAttributes =
            CognitoUserAttributes().apply {
                addAttribute("email", email)
                addAttribute("given_name", firstName)
                addAttribute("family_name", lastName)
                addAttribute("website", currentActivity!!.applicationContext.packageName)
            }

        val validationData: Map<String, String> = HashMap()

        userPool.signUp(
            username,
            password,
            userAttributes,
            validationData,
            clientMetadata.toStringMap(),
            UserSignUpHandler(promise),
        )
    }

    @ReactMethod
    fun getAuthClientConfig(promise: Promise) {
        Arguments.createMap().apply {
            putString("clientId", apiConfig.clientId)
            putString("clientSecret", apiConfig.clientSecret)
        }.let(promise::resolve)
    }

    /**
     * Unlike isSignedIn, resolves at once with only a state and, when signed in, the userId from
     * the token, without tokens.
     */
    @ReactMethod
    fun authStatus(promise: Promise) {
        val authState =
            if (userPool.currentUser.isCurrentUserSignedIn(reactApplicationContext, userPool)) {
                Arguments.createMap().apply {
                    putString("state", "SignedIn")
                    putString("userId", userPool.currentUser.usernameFromToken(userPool))
                }
            } else {
                Arguments.createMap().apply { putString("state", "SignedOut") }
            }

        promise.resolve(authState)
    }

    /**
     * This and the next two methods look up the user by name and hand the promise to a handler for
     * one Cognito step: request a reset code, submit it with the new password, or submit the
     * sign-up code.
     */
    @ReactMethod
    fun forgotPassword(
        username: String,
        clientMetadata: ReadableMap?,
        promise: Promise,
    ) {
        userPool.getUser(username).forgotPassword(clientMetadata.toStringMap(), PasswordResetCodeHandler(promise))
    }

    @ReactMethod
    fun confirmPasswordReset(
        username: String,
        code: String,
        newPassword: String,
        promise: Promise,
    ) {
        userPool.getUser(username).confirmPassword(code, newPassword, ConfirmPasswordResetHandler(promise))
    }

    @ReactMethod
    fun confirmSignUp(
        username: String,
        code: String,
        promise: Promise,
    ) {
        // The false is the forcedAliasCreation flag, so an email or phone alias already held by
        // another user is not moved to this account.
        userPool.getUser(username).confirmSignUp(code, false, ConfirmSignUpHandler(promise))
    }

    @ReactMethod
    fun resendConfirmation(
        username: String,
        clientMetadata: ReadableMap?,
        promise: Promise,
    ) {
        userPool.getUser(username).resendConfirmationCode(clientMetadata.toStringMap(), ResendConfirmationHandler(promise))
    }

    /**
     * Never rejects: isSignedIn is true only when getSession succeeds, while a missing or invalid
     * user, an expired session or a failure all resolve with false.
     */
    @ReactMethod
    fun isSignedIn(promise: Promise) {
        val currentUser = userPool.currentUser
        val isSignedIn =
            currentUser != null &&
                currentUser.isValid(reactApplicationContext, userPool)

        if (isSignedIn) {
            // getSession refreshes tokens from the stored refresh token when needed and runs on
            // the calling thread, unlike signIn's getSessionInBackground.
            userPool.currentUser?.getSession(
                object : AuthenticationHandler {
                    override fun onSuccess(
                        userSession: CognitoUserSession?,
                        newDevice: CognitoDevice?,
                    ) {
                        // Caches the user id and tokens before resolving, so PreferencesManager
                        // holds the session JS receives.
                        preferences.userId = userPool.currentUser.usernameFromToken(userPool)
                        preferences.token = userSession?.accessToken?.jwtToken
                        preferences.refreshToken = userSession?.refreshToken?.token

                        Arguments.createMap().apply {
                            putBoolean("isSignedIn", true)
                            putString("token", userSession?.accessToken?.jwtToken ?: "")
                            putString("idToken", userSession?.idToken?.jwtToken ?: "")
                            putString("refreshToken", userSession?.refreshToken?.token)
                            // Id token expiry, not access token expiry, in epoch milliseconds as a
                            // Double; 0.0 when absent.
                            putDouble(
                                "tokenExpiration",
                                userSession?.idToken?.expiration?.time?.toDouble() ?: 0.0
                            )
                        }.let(promise::resolve)
                    }

                    // Reached when the session cannot be renewed without signing in again; userId
                    // is passed as expiredSessionUserId so JS knows whose session lapsed.
                    override fun getAuthenticationDetails(
                        authenticationContinuation: AuthenticationContinuation?,
                        userId: String?
                    ) {
                        Arguments.createMap().apply {
                            putBoolean("isSignedIn", false)
                            putString("token", null)
                            putString("idToken", null)
                            putString("refreshToken", null)
                            putDouble("tokenExpiration", 0.0)
                            putString("expiredSessionUserId", userId)
                        }.let(promise::resolve)
                    }

                    override fun authenticationChallenge(continuation: ChallengeContinuation?) {
                        // NOOP
                    }

                    override fun getMFACode(continuation: MultiFactorAuthenticationContinuation?) {
                        // NOOP
                    }

                    // Adds the exception class, message and stack text; with a null exception the
                    // first two are null and the stack is an empty string.
                    override fun onFailure(exception: Exception?) {
                        Arguments.createMap().apply {
                            putBoolean("isSignedIn", false)
                            putString("token", null)
                            putString("idToken", null)
                            putString("refreshToken", null)
                            putDouble("tokenExpiration", 0.0)
                            putString("errorType", exception?.javaClass?.name)
                            putString("errorMessage", exception?.message)

                            val result = StringWriter()
                            exception?.printStackTrace(PrintWriter(result))
                            putString("errorStack", result.toString())
                        }.let(promise::resolve)
                    }
                },
            )
        } else {
            Arguments.createMap().apply {
                putBoolean("isSignedIn", false)
                putString("token", null)
            }.let(promise::resolve)
        }
    }

    /**
     * Reads each key with getString into the Map<String, String> the Cognito calls take; a null
     * map yields an empty map.
     */
    private fun ReadableMap?.toStringMap(): Map<String, String> {
        return if (this != null) {
            val iterator = this.keySetIterator()
            hashMapOf<String, String>().apply {
                while (iterator.hasNextKey()) {
                    val key = iterator.nextKey()
                    put(key, this@toStringMap.getString(key).toString())
                }
            }
        } else {
            emptyMap()
        }
    }

    /**
     * Schedules the next refreshToken from the access token's expiry. Example: expiry 60 minutes
     * ahead gives a delay of about 55 minutes, while expiry 3 minutes ahead or already past posts
     * the refresh at once.
     */
    internal fun beginRefreshingToken(userSession: CognitoUserSession) {
        // Keep one refresh chain: drop a refresh that is already scheduled.
        handler.removeCallbacks(timerRunnable)
        val nowPlusFiveMinutes =
            GregorianCalendar().apply {
                add(Calendar.MINUTE, 5)
            }
        val expirationDate =
            GregorianCalendar().apply {
                timeInMillis = userSession.accessToken.expiration.time
            }

        if (expirationDate.before(nowPlusFiveMinutes)) {
            handler.post(timerRunnable)
        } else {
            expirationDate.add(Calendar.MINUTE, -5) // Refresh five minutes before the token expires
            // The first branch keeps the adjusted time at or after now, so the delay is not
            // negative beyond the milliseconds between clock reads.
            handler.postDelayed(timerRunnable, expirationDate.timeInMillis - System.currentTimeMillis())
        }
    }

    /**
     * On success it emits the access token and schedules the next run; on failure it emits
     * update_token_failure with the message and schedules nothing, so refreshing stops until
     * refreshToken or beginRefreshingToken is called again.
     */
    private fun refreshToken() {
        val currentUser = userPool.currentUser
        if (currentUser != null) {
            if (currentUser.isValid(reactApplicationContext, userPool)) {
                currentUser.getSession(
                    object : AuthenticationHandler {
                        override fun onSuccess(
                            userSession: CognitoUserSession,
                            newDevice: CognitoDevice?,
                        ) {
                            Arguments.createMap().apply {
                                putString(
                                    TOKEN,
                                    userSession.accessToken.jwtToken,
                                )
                            }.let {
                                sendEvent(UPDATE_TOKEN, it)
                            }
                            beginRefreshingToken(userSession)
                        }

                        // With no user to answer them, challenge, credential and MFA requests end
                        // the chain silently, without an event or a new schedule.
                        override fun authenticationChallenge(continuation: ChallengeContinuation) {
                            // NOOP
                        }

                        override fun getAuthenticationDetails(
                            continuation: AuthenticationContinuation,
                            userID: String?,
                        ) {
                            // NOOP
                        }

                        override fun getMFACode(continuation: MultiFactorAuthenticationContinuation) {
                            // NOOP
                        }

                        override fun onFailure(exception: java.lang.Exception) {
                            Arguments.createMap().apply {
                                putString(MESSAGE, exception.message)
                            }.let {
                                sendEvent(UPDATE_TOKEN_FAILURE, it)
                            }
                        }
                    },
                )
            }
        }
    }

    var preferences: PreferencesManager

    /**
     * All refresh posts and cancellations go through this one handler, so removeCallbacks finds
     * the posted runnable.
     */
    private val handler: Handler by lazy(MainLooperHandlerFactory)

    interface AuthModuleEntryPoint {
        fun getPreferences(): PreferencesManager
    }

    /**
     * One runnable instance is reused for every post, which lets removeCallbacks cancel whichever
     * refresh is pending.
     */
    private val timerRunnable =
        Runnable {
            refreshToken()
        }

    init {
        // Setup injection
        val appContext = reactContext.applicationContext
        val hiltEntryPoint =
            EntryPointAccessors.fromApplication(
                appContext,
                AuthModuleEntryPoint::class.java
            )
        preferences = hiltEntryPoint.getPreferences()
    }

    /**
     * TOKEN and MESSAGE also serve as payload keys in refresh events.
     */
    companion object {
        private const val UPDATE_TOKEN = "update_token"
        private const val UPDATE_TOKEN_FAILURE = "update_token_failure"
        private const val TOKEN = "token"
        private const val SIGN_IN_SUCCESS = "sign_in_success"
        private const val SIGN_IN_FAILURE = "sign_in_failure"
        private const val SIGN_OUT_SUCCESS = "sign_out_success"
        private const val MESSAGE = "message"
        private const val BASE_URL = "base_url"
        private const val IS_SIGNED_IN = "is_signed_in"
        private const val INVALID_TOKEN_ERROR_CODE = 999
        private const val INVALID_CREDENTIALS_ERROR_CODE = 401
    }
}
