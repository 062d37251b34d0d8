package com.velriren.common

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import com.facebook.react.ReactActivity
import com.velriren.common.branchwrapper.initSession
import com.velriren.common.facebookwrapper.getCallbackManager
import com.velriren.common.splash.SplashFragment
import com.velriren.mobile.R
import com.velriren.mobile.databinding.MainActivityBinding

/**
 * The main screen of the apps: the React root view in `container` with the app's splash above it,
 * in `splash_container`, until JS has rendered its content.
 */
abstract class CommonMainActivity : ReactActivity() {

    abstract fun getSplashFragment(): SplashFragment

    /** Sets the client factory of React's networking; runs before React makes its HTTP clients. */
    abstract fun configureUserAgent()

    override fun getMainComponentName(): String = "main"

    override fun onCreate(savedInstanceState: Bundle?) {
        configureUserAgent()
        super.onCreate(null)

        val reactRootView = reactRootView
        (reactRootView.parent as? ViewGroup)?.removeView(reactRootView)
        val binding = MainActivityBinding.inflate(layoutInflater)
        binding.container.addView(reactRootView, 0)
        setContentView(binding.root)

        supportFragmentManager.beginTransaction()
            .add(R.id.splash_container, getSplashFragment())
            .commit()
    }

    override fun onStart() {
        super.onStart()
        initSession(intent?.data, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        getCallbackManager().onActivityResult(requestCode, resultCode, data)
    }
}
