/*
 * Starts Bugsnag for the Application using the configuration loaded from the app, with automatic
 * breadcrumbs limited to a chosen set of types.
 */
package com.velriren.common.bugsnagwrapper

import android.app.Application
import com.bugsnag.android.BreadcrumbType
import com.bugsnag.android.Bugsnag
import com.bugsnag.android.Configuration

fun start(app: Application) {
    val config = Configuration.load(app)
    // Automatic breadcrumb types left out of this set, such as LOG, are not collected.
    config.setEnabledBreadcrumbTypes(setOf(
        BreadcrumbType.ERROR,
        BreadcrumbType.NAVIGATION,
        BreadcrumbType.STATE,
        BreadcrumbType.USER,
        BreadcrumbType.REQUEST,
        BreadcrumbType.PROCESS))
    Bugsnag.start(app, config)
}
