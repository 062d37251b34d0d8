/*
 * Provides the splash screen by inflating its layout and handing the base class one center icon
 * and five spinning icons, each looked up by id in that layout on every call.
 */
package com.velriren.lifeextend

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.velriren.common.splash.SplashFragment
import com.velriren.mobile.R

class LXSplashFragment : SplashFragment() {

    // Icons always come from the inflated layout; assigned values are ignored.
    override fun getCenterIcon(): ImageView? = view!!.findViewById(R.id.lxIcon)
    override fun setCenterIcon(value: ImageView?) {}

    /**
     * Throws if called while the fragment has no view, or if any of the five ids is missing from
     * the layout.
     */
    override fun getSpinningIcons(): Array<ImageView> = arrayOf<ImageView?>(
            view!!.findViewById(R.id.nutritionIcon),
            view!!.findViewById(R.id.activityIcon),
            view!!.findViewById(R.id.mindfulIcon),
            view!!.findViewById(R.id.sleepIcon),
            view!!.findViewById(R.id.fastIcon)
        ).requireNoNulls()
    override fun setSpinningIcons(value: Array<ImageView>) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_splash, container, false)
    }
}
