/*
 * Forwards to the Branch SDK: setting up its auto instance and starting a React Native session
 * from an activity and optional Uri.
 */
package com.velriren.common.branchwrapper

import android.app.Activity
import android.app.Application
import android.net.Uri
import io.branch.referral.Branch
import io.branch.rnbranch.RNBranchModule

fun getAutoInstance(app: Application) {
    Branch.getAutoInstance(app)
}

fun initSession(data: Uri?, activity: Activity) = RNBranchModule.initSession(data, activity)
