/*
 * Plays a splash animation and removes the fragment once React content appears. On start, the
 * center icon fades in, then the spinning icons appear one by one, then they circle the center
 * forever. Attaching registers a listener for a view with native id "content_loaded"; when that
 * view is found, the icons slide to the center and fade out, the logo fades, and the fragment
 * removes itself. Subclasses supply the icon views, and the animations field links the start, stop
 * and close paths.
 */
package com.velriren.common.splash

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.uimanager.util.ReactFindViewUtil

/**
 * One full turn of the spinning icons takes this many milliseconds, and TAU is a full circle in
 * radians.
 */
const val ANIMATION_DURATION: Long = 5000
const val TAU: Float = (2 * Math.PI).toFloat()

abstract class SplashFragment : Fragment() {

    // Holds the running open-and-rotate set so that onStop and closeAnimation can cancel it.
    internal var animations : AnimatorSet? = null
    private var contentLoadedListener: ReactFindViewUtil.OnViewFoundListener? = null

    protected abstract fun getCenterIcon(): ImageView?
    protected abstract fun getSpinningIcons(): Array<ImageView>
    protected abstract fun setCenterIcon(value: ImageView?)
    protected abstract fun setSpinningIcons(value: Array<ImageView>)

    override fun onStop() {
        super.onStop()
        animations?.cancel()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // When the marked view appears, the closing animation plays before the removal;
        // commitAllowingStateLoss lets the removal go through even after state has been saved.
        contentLoadedListener = object : ReactFindViewUtil.OnViewFoundListener {
            override fun onViewFound(view: View?) {
                closeAnimation {
                    fragmentManager?.beginTransaction()?.let {
                        it.remove(this@SplashFragment)
                        it.commitAllowingStateLoss()
                    }
                }
            }

            override fun getNativeId(): String {
                return "content_loaded"
            }
        }.also(ReactFindViewUtil::addViewListener)
    }

    override fun onDetach() {
        super.onDetach()
        // Unregistering here stops callbacks from reaching a detached fragment.
        contentLoadedListener?.let(ReactFindViewUtil::removeViewListener)
    }

    fun closeAnimation(cb: () -> Unit) = UiThreadUtil.runOnUiThread {
        // The infinite rotation must be cancelled first, or its update listener would keep moving
        // the icons while they slide to the center.
        animations?.cancel()
        // This local value shadows the field, so the field still refers to the cancelled set.
        val animations = AnimatorSet()

        // Each icon fades and returns to the center in 50 ms, one after another; with four icons
        // that takes 200 ms, followed by the 250 ms logo fade.
        val closingAnimations : List<Animator> = getSpinningIcons().map { item ->
            val animation = AnimatorSet()
            animation.playTogether(
                ObjectAnimator.ofInt(item, "imageAlpha", 0),
                ObjectAnimator.ofFloat(item, "translationX", 0F),
                ObjectAnimator.ofFloat(item, "translationY", 0F)
            )
            animation.duration = 50
            animation
        }

        animations.playSequentially(closingAnimations)
        animations.interpolator = AccelerateInterpolator()

        val closeLogo = ObjectAnimator.ofInt(getCenterIcon(), "imageAlpha", 0)
        closeLogo.duration = 250
        closeLogo.interpolator = LinearInterpolator()

        val animationSet = AnimatorSet()
        animationSet.play(animations)
        animationSet.play(closeLogo).after(animations)
        animationSet.addListener(object : Animator.AnimatorListener {
            // AnimatorSet also calls onAnimationEnd after a cancel, so cb runs even if the closing
            // set is cancelled.
            override fun onAnimationEnd(animator: Animator) {
                cb()
            }

            override fun onAnimationStart(animator: Animator) {
            }

            override fun onAnimationCancel(animator: Animator) {
            }

            override fun onAnimationRepeat(animator: Animator) {
            }
        })
        animationSet.start()
    }

    override fun onStart() {
        super.onStart()

        // The animation restarts each time the fragment becomes visible, because onStop cancels
        // it.
        startAnimation()
    }

    private fun circleRadius(): Float {
        return if (isAdded) {
            // The radius is a third of the shorter screen side, so a 1080×1920 screen gives 360
            // px; when the fragment is not added it returns 0, because resources needs an attached
            // context.
            Math.min(resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels)/3.0f
        } else {
            0.0f
        }
    }

    internal fun positionFromValue(value: Float): Pair<Float, Float> {
        val radius = circleRadius()
        // Subtracting π/2 puts angle 0 at the top: value 0 gives (0, -r), above the center because
        // screen y grows downward, and π/2 gives (r, 0), so larger values move clockwise.
        val rads = value - (Math.PI/2.0)
        val x = Math.cos(rads).toFloat() * radius
        val y = Math.sin(rads).toFloat() * radius
        return Pair(x, y)
    }

    private fun initializeItems() {
        val spinningIcons = getSpinningIcons()
        spinningIcons.forEachIndexed { index, it ->
            val (x, y) = positionFromValue(TAU / spinningIcons.size * index)
            it.translationX = x
            it.translationY = y
            it.imageAlpha = 0
        }
        getCenterIcon()?.imageAlpha = 0
    }

    private fun startAnimation() {
        initializeItems()
        val spinningIcons = getSpinningIcons()

        // Open
        val iconAnimation = ObjectAnimator.ofInt(getCenterIcon(), "imageAlpha", 255)
        iconAnimation.duration = 1000
        iconAnimation.start()

        val openingAnimations = AnimatorSet()
        openingAnimations.playSequentially(spinningIcons.map {
            val animation = ObjectAnimator.ofInt(it, "imageAlpha", 0, 255)
            animation.duration = 200
            animation
        })

        // Rotation
        val animations = AnimatorSet()
        animations.playTogether(spinningIcons.mapIndexed{ index, it ->
            val start = TAU / spinningIcons.size * index
            // The value falls from TAU to 0, so start + value decreases and the icons turn
            // counterclockwise, one turn per ANIMATION_DURATION. The shared offset keeps their
            // even spacing.
            val animation = ValueAnimator.ofFloat(TAU, 0.0f)
            animation.addUpdateListener { animator ->
                val value = animator.animatedValue as Float
                val (x, y) = positionFromValue(start + value)
                it.translationX = x
                it.translationY = y
            }
            animation.interpolator = LinearInterpolator()
            animation.duration = ANIMATION_DURATION
            animation.repeatCount = ValueAnimator.INFINITE
            animation
        })

        val animationSet = AnimatorSet()
        animationSet.play(iconAnimation)
        animationSet.play(openingAnimations).after(iconAnimation)
        // The rotation repeats without end, so this set never finishes by itself; only a cancel
        // stops it.
        animationSet.play(animations).after(openingAnimations)

        animationSet.start()
        // Stored so that onStop and closeAnimation can cancel it later.
        this.animations = animationSet
    }
}
