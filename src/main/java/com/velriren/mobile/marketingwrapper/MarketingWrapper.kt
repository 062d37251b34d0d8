/*
 * Forwards the application to Branch's auto-instance setup, and a launch URI with its activity to
 * the React Native Branch session start.
 */
package com.velriren.mobile.marketingwrapper

import android.app.Activity
import android.app.Application
import android.net.Uri

import io.branch.referral.Branch
import io.branch.rnbranch.RNBranchModule

fun getBranchAutoInstance(app: Application) {
  Branch.getAutoInstance(app)
}

fun initBranchSession(data: Uri?, activity: Activity) {
  RNBranchModule.initSession(data, activity)
}
