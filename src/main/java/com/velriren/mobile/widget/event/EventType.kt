/*
 * Event kinds, each with the type string used in maps exchanged with JavaScript.
 */
package com.velriren.mobile.widget.event

enum class EventType(val type: String) {
  FAST_STARTED(type = "FAST_STARTED"),
  FAST_UPDATED(type = "FAST_UPDATED"),
  FAST_DELETED(type = "FAST_DELETED"),
  STOP_FAST(type = "STOP_FAST"),
  /**
   * The string is plural, ERRORS, unlike the constant's name.
   */
  ERROR(type = "ERRORS"),
  AUTH_STATUS_CHANGED(type = "AUTH_STATUS_CHANGED");
}
