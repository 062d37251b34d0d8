@file:JvmName("SplashFragmentKt")

package com.velriren.mobile.splash

const val ANIMATION_DURATION = 5000L
const val TAU = Math.PI.toFloat() * 2
