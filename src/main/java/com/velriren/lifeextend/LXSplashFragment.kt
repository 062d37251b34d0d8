package com.velriren.lifeextend

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.velriren.common.splash.SplashFragment

class LXSplashFragment : SplashFragment() {

    // Icons always come from the inflated layout; assigned values are ignored.
    override var centerIcon: ImageView
        get() = view!!.findViewById(R.id.lxIcon)
        set(value) {}

    override var spinningIcons: Array<ImageView>
        get() = arrayOf(
            view!!.findViewById(R.id.nutritionIcon),
            view!!.findViewById(R.id.activityIcon),
            view!!.findViewById(R.id.mindfulIcon),
            view!!.findViewById(R.id.sleepIcon),
            view!!.findViewById(R.id.fastIcon)
        )
        set(value) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_splash, container, false)
    }
}
