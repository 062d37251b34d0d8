/*
 * JS calls pickDocument, which keeps the promise and opens the system document picker. The
 * activity result comes back through onActivityResult, which takes and clears the stored promise
 * and hands the picked Uri to a background copy task. That task copies the document into the cache
 * directory and settles the promise with the copy's file Uri, display name and size in bytes, or
 * rejects it with the error it met.
 */
package com.velriren.mobile.filepicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import java.io.File

/** Lets JS pick a document with the system's document picker; the pick is copied into the app's cache. */
class FilePickerModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext), ActivityEventListener {
    /**
     * The promise of the pick in progress, or null when none is awaited.
     */
    private var pickPromise: Promise? = null

    init {
        // Registers for activity results so the picker's answer reaches this module.
        reactContext.addActivityEventListener(this)
    }

    override fun getName() = "FilePicker"

    @ReactMethod
    fun pickDocument(promise: Promise) {
        val activity = currentActivity ?: return promise.reject(E_NO_ACTIVITY, "No activity to pick from")
        pickPromise = promise
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType("*/*")
        activity.startActivityForResult(intent, PICK_DOCUMENT_REQUEST)
    }

    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        // Every activity result of the host arrives here, so results for other request codes are
        // ignored.
        if (requestCode != PICK_DOCUMENT_REQUEST) return
        val promise = pickPromise ?: return
        // Cleared before settling so that a later result cannot settle the same promise twice.
        pickPromise = null
        val uri = data?.data
        if (resultCode != Activity.RESULT_OK || uri == null) {
            promise.reject(E_CANCELLED, "The document pick was cancelled")
            return
        }
        CopyDocumentTask(reactApplicationContext, uri, promise).execute()
    }

    override fun onNewIntent(intent: Intent) {}

    /** Copies the picked document into the cache off the main thread and resolves with the copy. */
    private class CopyDocumentTask(
        private val context: Context,
        private val uri: Uri,
        private val promise: Promise
    ) : CoroutineAsyncTask<Any>() {

        override fun doInBackground(): Any = try {
            // Falls back from the provider's display name to the Uri's last path segment, then to
            // "document".
            val name = displayName() ?: uri.lastPathSegment ?: "document"
            // Only the last segment of the name is kept, so a name such as "a/b.pdf" is written as
            // "b.pdf" directly in the cache directory.
            val copy = File(context.cacheDir, File(name).name)
            // A null stream fails the non-null assertion and, like any other exception, is
            // returned as the result.
            context.contentResolver.openInputStream(uri)!!.use { input ->
                copy.outputStream().use { input.copyTo(it) }
            }
            Arguments.createMap().apply {
                putString("uri", Uri.fromFile(copy).toString())
                putString("name", name)
                putDouble("size", copy.length().toDouble())
            }
        } catch (e: Exception) {
            e
        }

        override fun onPostExecute(result: Any) {
            // A map means the copy succeeded; anything else is the exception caught in
            // doInBackground.
            if (result is WritableMap) promise.resolve(result) else promise.reject(E_COPY_FAILED, result as Exception)
        }

        private fun displayName(): String? = try {
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                // Only the first row is read; an empty cursor or a failed query gives null.
                if (it.moveToFirst()) it.getString(0) else null
            }
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        private const val PICK_DOCUMENT_REQUEST = 4242
        private const val E_NO_ACTIVITY = "E_NO_ACTIVITY"
        private const val E_CANCELLED = "E_DOCUMENT_PICKER_CANCELED"
        private const val E_COPY_FAILED = "E_COPY_FAILED"
    }
}
