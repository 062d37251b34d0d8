/*
 * Pairs a stage icon's drawable id with its threshold in milliseconds of elapsed fast.
 */
package com.velriren.mobile.widget.arc

data class FastingStage(
    val iconId: Int,
    val time: Long
)
