/*
 * Sign-in states for auth events, matched against incoming JavaScript strings by their status
 * value.
 */
package com.velriren.mobile.widget.event

enum class AuthStatus(val status: String) {
  SIGNED_IN(status = "SIGNED_IN"),
  SIGNED_OUT(status = "SIGNED_OUT")
}
