/*
 * Converts extension events between Kotlin objects and the React Native maps exchanged with
 * JavaScript, and turns fast events into stored Fast records. mapToJS writes the common type,
 * origin and timestamp keys, then adds the fields of each event kind. mapFromJS picks the event
 * kind from the type string and reads the matching payload. Both directions share the key
 * constants, so renaming one changes what JavaScript sends and receives.
 */
package com.velriren.mobile.widget.event

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.velriren.mobile.widget.data.room.model.Fast
import com.velriren.mobile.widget.data.util.getOrNull
import com.velriren.mobile.widget.event.ExtensionEvent.AuthStatusChangedEvent
import com.velriren.mobile.widget.event.ExtensionEvent.ErrorEvent
import com.velriren.mobile.widget.event.ExtensionEvent.FastEvent
import org.joda.time.DateTime

object EventMapper {

  private const val EVENT_TYPE = "type"
  private const val ORIGIN = "origin"
  private const val TIMESTAMP = "timestamp"
  private const val ERROR_MESSAGE = "message"
  private const val ERRORS = "errors"
  private const val FAST_ID = "id"
  private const val FAST_GOAL_DURATION = "goalDuration"
  private const val FAST_START = "start"
  private const val FAST_END = "end"
  private const val AUTH_STATUS = "status"

  fun mapToJS(event: ExtensionEvent): WritableMap {
    return Arguments.createMap().apply {
      putString(EVENT_TYPE, event.type)
      putString(ORIGIN, event.payload.origin)
      // The payload timestamp getter reads the clock at this moment, so the value is the mapping
      // time, not the time the event was created.
      putDouble(TIMESTAMP, event.payload.timestamp)
      when (event) {
        is FastEvent -> {
          val fastPayload = event.payload
          putString(FAST_ID, fastPayload.id)
          // Null optional fields are left out of the map entirely rather than written as null.
          fastPayload.goalDuration?.let { putDouble(FAST_GOAL_DURATION, it) }
          fastPayload.start?.let { putString(FAST_START, it) }
          fastPayload.end?.let { putString(FAST_END, it) }
        }
        is ErrorEvent -> {
          val error = event.payload.errors
          // An empty error list produces no errors key at all.
          if (error.isNotEmpty()) {
            val errorArray = Arguments.createArray()
            error.forEach {
              Arguments.createMap().apply {
                putString(ERROR_MESSAGE, it.message)
                errorArray.pushMap(this)
              }
            }
            putArray(ERRORS, errorArray)
          }
        }
        is AuthStatusChangedEvent -> { } // do nothing as origin and timestamp are already set
      }
    }
  }

  fun mapFromJS(event: ReadableMap): ExtensionEvent? {
    // A type string that matches no EventType gives null here, and the whole method then returns
    // null.
    val eventType = EventType.values().firstOrNull {
      it.type == event.getString(EVENT_TYPE)
    }
    return eventType?.let {
      // ERROR and STOP_FAST are known types but fall to the else branch, so neither can be built
      // from a JavaScript map.
      when (it) {
        EventType.FAST_STARTED -> return FastEvent.FastStartedEvent(getFastPayload(event))
        EventType.FAST_UPDATED -> return FastEvent.FastUpdatedEvent(getFastPayload(event))
        EventType.FAST_DELETED -> return FastEvent.FastDeletedEvent(getFastPayload(event))
        EventType.AUTH_STATUS_CHANGED -> return AuthStatusChangedEvent(getAuthStatusChangePayload(event))
        else -> { null }
      }
    }
  }

  fun mapToFast(fastEvent: FastEvent, userId: String?): Fast? {
    val eventId = fastEvent.payload.id
    val fastGoalDuration = fastEvent.payload.goalDuration
    val start = fastEvent.payload.start
    // Id, user id, goal duration and start must all be present, and end is not stored; for
    // example, a payload lacking start yields null.
    return if (eventId != null && userId != null && fastGoalDuration != null && start != null) {
      Fast(
        id = eventId,
        userId = userId,
        goalDurationInSeconds = fastGoalDuration,
        start = DateTime(start).millis
      )
    } else {
      null
    }
  }

  private fun getFastPayload(event: ReadableMap): EventPayload.FastPayload {
    val eventId = event.getString(FAST_ID)
    // Only the numeric read is wrapped in getOrNull; the string reads are passed on as nullable
    // values.
    val fastGoalDuration = event.getOrNull { it.getDouble(FAST_GOAL_DURATION) }
    val start = event.getString(FAST_START)
    val end = event.getString(FAST_END)
    val origin = event.getString(ORIGIN)
    return EventPayload.FastPayload(
      id = eventId,
      origin = origin,
      goalDuration = fastGoalDuration,
      start = start,
      end = end
    )
  }

  private fun getAuthStatusChangePayload(event: ReadableMap): EventPayload.AuthStatusChangePayload {
    // A status string matching neither AuthStatus gives a null status rather than an error.
    val status = AuthStatus.values().firstOrNull { it.status == event.getString(AUTH_STATUS) }
    val origin = event.getString(ORIGIN)
    return EventPayload.AuthStatusChangePayload(
      status = status,
      origin = origin
    )
  }
}
