/*
 * One API error, whose message may be null.
 */
package com.velriren.mobile.widget.data.network

data class Error(val message: String?)
