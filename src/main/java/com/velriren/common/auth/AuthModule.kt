/*
 * Exposes a Cognito user pool to React Native JavaScript as a native module named "AuthManager",
 * with promise-based methods for sign-in, sign-up, confirmation, password reset, sign-out and
 * status checks, plus device events for token updates. The pool is built lazily from the injected
 * APIConfig. A successful sign-in or token refresh calls beginRefreshingToken, which schedules
 * timerRunnable on a main-looper Handler to run refreshToken five minutes before the access token
 * expires. Each successful refresh emits update_token with the new JWT and schedules the next one,
 * so the chain continues until refreshToken finds no valid current user, a refresh fails, or the
 * instance is destroyed.
 */
package com.velriren.common.auth

import android.os.Handler
import android.os.Looper
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.velriren.mobile.api.APIConfig
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.HashMap

class AuthModule(private val apiConfig: APIConfig, reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

	/**
	 * Built on first use, so merely constructing the module makes no Cognito calls; every method
	 * below shares this one pool instance.
	 */
	private val userPool by lazy {
		CognitoUserPool(reactApplicationContext, apiConfig.poolId, apiConfig.clientId, apiConfig.clientSecret, apiConfig.region)
	}

	companion object {
		private const val INVALID_TOKEN_ERROR_CODE = 999
		private const val INVALID_CREDENTIALS_ERROR_CODE = 401
		private const val UPDATE_TOKEN = "update_token"
		private const val UPDATE_TOKEN_FAILURE = "update_token_failure"
		private const val TOKEN = "token"
		private const val SIGN_IN_SUCCESS = "sign_in_success"
		private const val SIGN_IN_FAILURE = "sign_in_failure"
		private const val SIGN_OUT_SUCCESS = "sign_out_success"
		private const val MESSAGE = "message"
		private const val BASE_URL = "base_url"
		private const val IS_SIGNED_IN = "is_signed_in"
	}

	/**
	 * JavaScript reaches this module under this name, not the class name.
	 */
	override fun getName(): String {
		return "AuthManager"
	}

	/**
	 * Each key maps to its own name, so JavaScript can subscribe to events and read map keys
	 * through these constants rather than repeating the strings.
	 */
	override fun getConstants(): Map<String, Any>? {
		val constants = HashMap<String, Any>()
		constants[UPDATE_TOKEN] = UPDATE_TOKEN
		constants[UPDATE_TOKEN_FAILURE] = UPDATE_TOKEN_FAILURE
		constants[TOKEN] = TOKEN
		constants[SIGN_IN_SUCCESS] = SIGN_IN_SUCCESS
		constants[SIGN_IN_FAILURE] = SIGN_IN_FAILURE
		constants[SIGN_OUT_SUCCESS] = SIGN_OUT_SUCCESS
		constants[MESSAGE] = MESSAGE
		constants[BASE_URL] = BASE_URL
		constants[IS_SIGNED_IN] = IS_SIGNED_IN
		return constants
	}

	// Init handler with the MainLooper as runnables are setup on the UI thread.
	private val handler: Handler by lazy {
		Handler(Looper.getMainLooper())
	}

	// Setup a runnable so we can cancel it if needbe.
	private val timerRunnable = Runnable {
		// The same Runnable instance is posted every time, which is what lets
		// removeCallbacks(timerRunnable) cancel whichever refresh is pending.
		refreshToken()
	}

	override fun initialize() {
		// Refresh the token right away if a user is already signed in.
	    refreshToken()
	}

	override fun hasConstants(): Boolean {
	    return true
	}

	// When the instance is destroyed, stop the timer
	override fun onCatalystInstanceDestroy() {
		handler.removeCallbacks(timerRunnable)
	}

	private fun sendEvent(eventName: String, data: WritableMap?) {
		// Events go out on the global device emitter; data may be null, as with sign_out_success.
		reactApplicationContext
				.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
				.emit(eventName, data)
	}

	@ReactMethod
	fun signIn(username: String?, password: String?, promise: Promise) {
		// Reject if the credentials are missing
		if (username.isNullOrBlank() || password.isNullOrBlank()) {
			val exception = NotAuthorizedException("Invalid username or password")
			// Blank input is rejected locally with a Cognito-style exception, so JavaScript gets
			// the same error shape as a server-side failure.
			promise.reject(exception.cognitoAuthErrorCode(), exception)
			return
		}

		// Otherwise we can ask cognito to auth
		userPool.getUser(username)?.getSessionInBackground(object : AuthenticationHandler {
			override fun onSuccess(userSession: CognitoUserSession, newDevice: CognitoDevice?) {

				if (!userSession.isValid) {
					val exception = NotAuthorizedException("Invalid session")
					promise.reject(exception.cognitoAuthErrorCode(), exception)
				} else {
					// Start the token refresh process
					beginRefreshingToken(userSession)
					val writableMap = Arguments.createMap()
					writableMap.putString("state", "SignedIn")
					writableMap.putString("userId", userSession.username)
					promise.resolve(writableMap)
				}

			}

			override fun authenticationChallenge(continuation: ChallengeContinuation) {
			}

			override fun getMFACode(continuation: MultiFactorAuthenticationContinuation) {
			}

			override fun getAuthenticationDetails(continuation: AuthenticationContinuation, userID: String?) {
				// The password is captured from the enclosing signIn call, while userID is
				// supplied by the SDK; the empty map means no validation data is sent.
				val authDetails = AuthenticationDetails(userID, password, HashMap<String, String>())
				continuation.setAuthenticationDetails(authDetails)
				continuation.continueTask()
			}

			override fun onFailure(exception: Exception?) {
				promise.reject(exception?.cognitoAuthErrorCode(), exception)
			}
		})

	}

	@ReactMethod
	fun signInWithTokenServiceCredentials(userId: String, accessToken: String, refreshToken: String, idToken: String, promise: Promise) {
		// The supplied tokens are stored for the pool's current user, and isSignedIn then settles
		// the promise with its usual result shape.
		userPool.injectUserCredentials(reactApplicationContext, userId, accessToken, refreshToken, idToken)
		isSignedIn(promise)
	}

	@ReactMethod
	fun signOut(promise: Promise) {
		val user = userPool.currentUser
		if (user != null) {
			user.signOutBetter(reactApplicationContext, userPool)
		}
		// The event and the SignedOut result are sent even when no current user existed, so
		// signing out is harmless to repeat.
		sendEvent(SIGN_OUT_SUCCESS, null)

		// Resolve with a signed out state
		val writableMap = Arguments.createMap()
		writableMap.putString("state", "SignedOut")
		promise.resolve(writableMap)
	}

	@ReactMethod
	fun signUp(firstName: String, lastName: String, username: String, email: String, password: String, promise: Promise) {
		val userAttributes = CognitoUserAttributes()
		userAttributes.addAttribute("email", email)
		userAttributes.addAttribute("given_name", firstName)
		userAttributes.addAttribute("family_name", lastName)

		// Record the app's package name as the website attribute
		val packageName = currentActivity!!.applicationContext.packageName
		userAttributes.addAttribute("website", packageName)

		// The empty map means no validation data; UserSignUpHandler settles the promise.
		userPool.signUp(username, password, userAttributes, HashMap<String, String>(), UserSignUpHandler(promise))

	}

	@ReactMethod
	fun getAuthClientConfig(promise: Promise) {
		val writableMap = Arguments.createMap()
		// Both values come straight from APIConfig; no Cognito call is made.
		writableMap.putString("clientId", apiConfig.clientId)
		writableMap.putString("clientSecret", apiConfig.clientSecret)
		promise.resolve(writableMap)
	}

	@Throws(Exception::class)
	@ReactMethod
	fun authStatus(promise: Promise) {

		// The username is read from the stored token instead of from a fresh session fetch.
		if(userPool.currentUser.isCurrentUserSignedIn(reactApplicationContext, userPool)) {
			val writableMap = Arguments.createMap()
			writableMap.putString("state", "SignedIn")
			writableMap.putString("userId", userPool.currentUser.usernameFromToken(userPool))
			promise.resolve(writableMap)
		} else {
			val writableMap = Arguments.createMap()
			writableMap.putString("state", "SignedOut")
			promise.resolve(writableMap)
		}

	}

	@ReactMethod
	fun forgotPassword(username: String, promise: Promise) {
		// The promise resolves in getResetCode, once the code has been sent, with deliveryDetails
		// {type, destination}, each falling back to "unknown"; confirmPasswordReset finishes the
		// flow with that code.
		userPool.getUser(username).forgotPassword(object : ForgotPasswordHandler {
			override fun onSuccess() {
				promise.resolve(null)
			}

			override fun getResetCode(continuation: ForgotPasswordContinuation?) {
				val deliveryDetails = Arguments.createMap()
				deliveryDetails.putString("type", continuation?.parameters?.attributeName ?: "unknown")
				deliveryDetails.putString("destination", continuation?.parameters?.destination ?: "unknown")
				val result = Arguments.createMap()
				result.putMap("deliveryDetails", deliveryDetails)
				promise.resolve(result)
			}

			override fun onFailure(exception: Exception?) {
				promise.reject(exception?.cognitoAuthErrorCode(), exception)
			}

		})

	}

	@ReactMethod
	fun confirmPasswordReset(username: String, code: String, newPassword: String, promise: Promise) {
		userPool.getUser(username).confirmPassword(code, newPassword, object : ForgotPasswordHandler {
			// No continuation is needed here because the code is already supplied.
			override fun getResetCode(continuation: ForgotPasswordContinuation?) {}

			override fun onSuccess() {
				promise.resolve(null)
			}

			override fun onFailure(exception: Exception?) {
				promise.reject(exception?.cognitoAuthErrorCode(), exception)
			}
		})
	}

	@ReactMethod
	fun confirmSignUp(username: String, code: String, promise: Promise) {
		// The false argument is the SDK's forcedAliasCreation flag, so confirmation does not take
		// over an alias that another user already holds.
		userPool.getUser(username).confirmSignUp(code, false, object : GenericHandler {
			override fun onSuccess() {
				promise.resolve(null)
			}

			override fun onFailure(exception: Exception?) {
				promise.reject(exception?.cognitoAuthErrorCode(), exception)
			}
		})
	}

	@ReactMethod
	fun resendConfirmation(username: String, promise: Promise) {
		userPool.getUser(username).resendConfirmationCode(ResendConfirmationHandler(promise))
	}

	@ReactMethod
	fun isSignedIn(promise: Promise) {
		val user = userPool.currentUser
		// Only a stored user that passes isValid gets a session lookup; otherwise the result is
		// {isSignedIn: false, token: null}.
		if (user != null && user.isValid(reactApplicationContext, userPool)) {
			userPool.currentUser?.getSession(IsSignedInHandler(promise))
		} else {
			val unauthorizedMap = Arguments.createMap()
			unauthorizedMap.putBoolean("isSignedIn", false)
			unauthorizedMap.putString("token", null)
			promise.resolve(unauthorizedMap)
		}
	}

	/**
	 * Example: if the token expires 60 minutes from now, tokenDate becomes 55 minutes from now and
	 * the delay is about 3,300,000 ms; if it expires in 3 minutes, it falls before the five-minute
	 * mark and the refresh is posted immediately.
	 */
	private fun beginRefreshingToken(userSession: CognitoUserSession) {
		// Keep one refresh chain: drop a refresh that is already scheduled.
		handler.removeCallbacks(timerRunnable)
		val fiveMinutesFromNow = GregorianCalendar()
		fiveMinutesFromNow.add(Calendar.MINUTE, 5)

		val tokenDate = GregorianCalendar()
		// The expiration Date is copied as epoch milliseconds so it can be compared with the
		// calendar five minutes ahead.
		tokenDate.timeInMillis = userSession.accessToken.expiration.time
		// Check if the token expires within the next 5 minutes.
		if (tokenDate.before(fiveMinutesFromNow)) {
			// The token expires soon, refresh it right away
			handler.post(timerRunnable)
		} else {
			// Refresh the token 5 minutes before it expires
			tokenDate.add(Calendar.MINUTE, -5)
			// Schedule the refresh after the remaining time
			handler.postDelayed(timerRunnable, tokenDate.timeInMillis - System.currentTimeMillis())
		}
	}

	// Refresh the token
	private fun refreshToken() {
		// The same validity check as isSignedIn runs here, so after sign-out a pending timer fires
		// and simply returns.
		val user = userPool.currentUser
		if (user == null || !user.isValid(reactApplicationContext, userPool)) {
			// User is not signed in
			return
		}

		// The SDK returns the cached session or renews it with the stored refresh token;
		// getAuthenticationDetails is left empty because no password is available at this point.
		user.getSession(object: AuthenticationHandler {
			override fun onSuccess(userSession: CognitoUserSession, newDevice: CognitoDevice?) {
				// JavaScript receives the new access JWT under the token key.
				sendEvent(UPDATE_TOKEN, Arguments.createMap().apply {
					putString(TOKEN, userSession.accessToken.jwtToken)
				})
				// Schedule the next refresh five minutes before the token expires.
				beginRefreshingToken(userSession)
			}

			override fun getAuthenticationDetails(continuation: AuthenticationContinuation, userID: String?) {
			}

			// No reschedule happens on failure, so the refresh chain stops until the next sign-in
			// or module initialization.
			override fun onFailure(exception: java.lang.Exception) {
				// Bubble updateToken failure to the client
				sendEvent(UPDATE_TOKEN_FAILURE, Arguments.createMap().apply {
					this.putString(MESSAGE, exception.message)
				})
			}

			override fun getMFACode(continuation: MultiFactorAuthenticationContinuation) {
			}

			override fun authenticationChallenge(continuation: ChallengeContinuation) {
			}
		})
	}

}
