/*
 * Main activity that supplies the splash fragment and makes React Native's OkHttp clients come
 * from a factory given the app name, version name and version code.
 */
package com.velriren.lifeextend

import com.facebook.react.modules.network.OkHttpClientProvider
import com.velriren.common.CommonMainActivity
import com.velriren.common.UserAgentClientFactory
import com.velriren.common.splash.SplashFragment
import com.velriren.mobile.BuildConfig

class MainActivity : CommonMainActivity() {

    override fun getSplashFragment(): SplashFragment {
        return LXSplashFragment()
    }

    override fun configureUserAgent() {
        // Sets a process-wide factory, so only clients built after this call use it.
        OkHttpClientProvider.setOkHttpClientFactory(
            UserAgentClientFactory(
                "LIFE Extend",
                BuildConfig.VERSION_NAME,
                BuildConfig.VERSION_CODE.toString()
            )
        )
    }
}
