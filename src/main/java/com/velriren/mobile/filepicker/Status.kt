package com.velriren.mobile.filepicker

/** The stages of a [CoroutineAsyncTask]. */
enum class Status {
    PENDING,
    RUNNING,
    FINISHED
}
