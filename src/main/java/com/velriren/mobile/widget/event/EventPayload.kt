/*
 * Holds the data for each extension event kind, and every kind shares an optional origin.
 */
package com.velriren.mobile.widget.event

import com.velriren.mobile.widget.data.network.Error

sealed class EventPayload(val origin: String?) {

  /**
   * The value is computed from the current clock on every read, so two reads of one payload can
   * differ.
   */
  val timestamp: Double
    get() = System.currentTimeMillis().toDouble()

  class FastPayload(
    origin: String?,
    val id: String?,
    val goalDuration: Double? = null,
    val start: String? = null,
    val end: String? = null
  ) : EventPayload(origin)

  class ErrorPayload(
    origin: String?,
    val errors: List<Error>
  ) : EventPayload(origin)

  class AuthStatusChangePayload(
    origin: String?,
    val status: AuthStatus?
  ) : EventPayload(origin)
}
