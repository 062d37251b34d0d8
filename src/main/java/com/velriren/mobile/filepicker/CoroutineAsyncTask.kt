/*
 * Status moves from PENDING to RUNNING inside execute, and to FINISHED only after onPostExecute
 * returns on the main thread. Any later execute call throws, whether the task is still running or
 * already done.
 */
package com.velriren.mobile.filepicker

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Runs [doInBackground] on a background dispatcher and delivers its result to
 * [onPostExecute] on the main thread. A task can be executed only once.
 */
abstract class CoroutineAsyncTask<Result> {
    internal var status = Status.PENDING

    fun execute() {
        when (status) {
            Status.RUNNING -> throw IllegalStateException("Cannot execute task:" + " the task is already running.")
            Status.FINISHED -> throw IllegalStateException("Cannot execute task:" + " the task has already been executed " + "(a task can be executed only once)")
            Status.PENDING -> {}
        }

        status = Status.RUNNING

        // GlobalScope ties the work to no lifecycle, so it keeps running after the caller goes
        // away.
        GlobalScope.launch(Dispatchers.Main) {
            val bgJob = async(Dispatchers.Default) {
                doInBackground()
            }

            // If doInBackground throws, await rethrows here, onPostExecute is skipped and status
            // stays RUNNING.
            withContext(Dispatchers.Main) {
                val result: Result = bgJob.await()
                onPostExecute(result)
                status = Status.FINISHED
            }
        }
    }

    abstract fun doInBackground(): Result

    open fun onPostExecute(result: Result) {}
}
