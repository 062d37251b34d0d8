/*
 * Models the events passed between native code and JavaScript, each pairing a fixed EventType with
 * a payload of the matching class. Subclasses override payload with a narrower type, so code
 * handling a FastEvent, ErrorEvent or AuthStatusChangedEvent reads its fields without casts.
 * Because the hierarchy is sealed, a when over it can list each kind without an else.
 */
package com.velriren.mobile.widget.event

import com.velriren.mobile.widget.event.EventPayload.AuthStatusChangePayload
import com.velriren.mobile.widget.event.EventPayload.ErrorPayload
import com.velriren.mobile.widget.event.EventPayload.FastPayload

sealed class ExtensionEvent(private val eventType: EventType, open val payload: EventPayload) {

  /**
   * Exposes the EventType's string; for example, an ErrorEvent gives ERRORS.
   */
  val type: String
    get() = eventType.type

  sealed class FastEvent(eventType: EventType, override val payload: FastPayload) : ExtensionEvent(eventType, payload = payload) {
    class FastStartedEvent(payload: FastPayload) : FastEvent(EventType.FAST_STARTED, payload)
    class FastUpdatedEvent(payload: FastPayload) : FastEvent(EventType.FAST_UPDATED, payload)
    class FastDeletedEvent(payload: FastPayload) : FastEvent(EventType.FAST_DELETED, payload)
    class StopFastEvent(payload: FastPayload) : FastEvent(EventType.STOP_FAST, payload)
  }

  class ErrorEvent(override val payload: ErrorPayload) : ExtensionEvent(EventType.ERROR, payload)

  class AuthStatusChangedEvent(override val payload: AuthStatusChangePayload) : ExtensionEvent(EventType.AUTH_STATUS_CHANGED, payload)
}
