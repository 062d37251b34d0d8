/*
 * Builds a full-screen splash in code: a half-scale center icon plus one image per entry of a
 * resource array, all stacked at the center. On start it fades the center icon in, then fades the
 * ring icons in one at a time, then spins them endlessly on a circle whose radius is a third of
 * the shorter screen side. When a React view with native id content_loaded appears, the close
 * animation pulls each ring icon back to the center while fading it, then fades the center icon,
 * and its end callback removes the fragment. The looping sequence is kept in a field so that
 * onStop and closeAnimation can cancel it.
 */
package com.velriren.mobile.splash

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment

import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.uimanager.util.ReactFindViewUtil
import com.velriren.mobile.R

import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/**
 * Time in milliseconds for one full revolution of each ring icon.
 */
const val ANIMATION_DURATION = 5000L
/**
 * One full turn in radians; it spaces the icons evenly and is the range of each spin.
 */
const val TAU = Math.PI.toFloat() * 2

class SplashFragment : Fragment() {

    private var spinningIcons: List<ImageView> = listOf()
    private var centerIcon: ImageView? = null
    /**
     * Only the start sequence is stored here; the set built in closeAnimation is not.
     */
    private var animations: AnimatorSet? = null
    /**
     * Kept so that onDetach unregisters the same listener that onAttach registered.
     */
    private var contentLoadedListener: ReactFindViewUtil.OnViewFoundListener? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = RelativeLayout(context).apply {
            layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            setBackgroundResource(R.drawable.splash_background_gradient)
        }

        centerIcon = ImageView(root.context).apply {
            setImageResource(R.drawable.center_icon)
            layoutParams = RelativeLayout.LayoutParams(WRAP_CONTENT,
                WRAP_CONTENT).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
            scaleX = 0.5F
            scaleY = 0.5F
            root.addView(this)
        }

        // The typed array is recycled right after mapping, so it must not be read afterwards.
        // Every icon is centered; the ring shape comes only from the translations set in
        // initializeItems and by the spin updates.
        spinningIcons = root.resources.obtainTypedArray(R.array.spinning_icons).run {
            (0 until length()).map { index ->
                ImageView(root.context).apply {
                    setImageDrawable(getDrawable(index))
                    layoutParams = RelativeLayout.LayoutParams(WRAP_CONTENT,
                        WRAP_CONTENT)
                        .apply {
                            addRule(RelativeLayout.CENTER_IN_PARENT)
                        }
                }
            }.also { recycle() }
        }

        // These are added after the center icon, so they draw above it.
        spinningIcons.forEach { root.addView(it) }

        return root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The removal uses commitAllowingStateLoss so that it can still commit after the state has
        // been saved. If fragmentManager is null, nothing is removed.
        contentLoadedListener = object : ReactFindViewUtil.OnViewFoundListener {
            override fun getNativeId() = "content_loaded"

            override fun onViewFound(view: View) {
                closeAnimation({
                    with(fragmentManager) {
                        val clearSplash = this?.beginTransaction()

                        if (clearSplash != null) {
                            clearSplash
                                .remove(this@SplashFragment)
                                .commitAllowingStateLoss()
                        }
                    }
                })
            }
        }.also(ReactFindViewUtil::addViewListener)
    }

    override fun onDetach() {
        super.onDetach()
        contentLoadedListener?.let(ReactFindViewUtil::removeViewListener)
    }

    fun closeAnimation(cb: () -> Unit) {
        // Cancelling the loop first stops spin updates from overwriting the return-to-center
        // translations below.
        UiThreadUtil.runOnUiThread {
            animations?.cancel()
            val spinners = AnimatorSet().apply {
                // Each icon fades out and slides to the center in 50 ms, one after another. With 8
                // icons the ring collapses in about 400 ms, and then the center icon fades for 250
                // ms.
                val spinnerAnimations = spinningIcons.map {
                    AnimatorSet().apply {
                        playTogether(
                            ObjectAnimator.ofInt(it, "imageAlpha", 0),
                            ObjectAnimator.ofFloat(it, "translationX", 0F),
                            ObjectAnimator.ofFloat(it, "translationY", 0F)
                        )
                        duration = 50
                    }
                }
                playSequentially(spinnerAnimations)
                interpolator = AccelerateInterpolator()
            }
            val centered =
                centerIcon?.let {
                    ObjectAnimator.ofInt(it, "imageAlpha", 0)
                        .apply {
                            duration = 250
                            interpolator = LinearInterpolator()
                        }
                }
            AnimatorSet().apply {
                play(spinners)
                // With no center icon the set holds only the spinners, and the callback runs once
                // they finish.
                if (centered != null) {
                    play(centered).after(spinners)
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animation: Animator) {
                        cb()
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                    override fun onAnimationStart(animation: Animator) {}
                })
            }.start()
        }
    }

    /**
     * Each start resets positions and alpha and rebuilds the whole sequence.
     */
    override fun onStart() {
        super.onStart()
        startAnimation()
    }

    override fun onStop() {
        super.onStop()
        animations?.cancel()
    }

    /**
     * Returns zero when the fragment is not attached, because reading resources would throw. For
     * example, a 1080x1920 screen gives a radius of 360 px.
     */
    private fun circleRadius(): Float = if (!isAdded) {
        0F
    } else {
        min(resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels) / 3F
    }

    // Shifted by a quarter turn so that angle 0 sits at the top of the circle
    private fun positionFromValue(value: Float): Pair<Float, Float> {
        val radius = circleRadius()
        // Worked values: 0 gives (0, -radius), which is above the center because screen y grows
        // downward. π/2 gives (radius, 0). So increasing angles move clockwise on screen.
        val adjusted = value - Math.PI / 2
        return Pair(cos(adjusted).toFloat() * radius, sin(adjusted).toFloat() * radius)
    }

    private fun initializeItems() {
        spinningIcons.forEachIndexed { index, view ->
            val (x, y) = positionFromValue(TAU / spinningIcons.size * index)
            view.translationX = x
            view.translationY = y
            view.imageAlpha = 0
        }
        centerIcon?.imageAlpha = 0
    }

    private fun startAnimation() {
        initializeItems()

        val spinningItems = spinningIcons
        val centeredItem = centerIcon

        val centerItemAppear = if (centeredItem == null) {
            null
        } else {
            // The center icon fades in over one second, and the ring fade-in waits for it.
            ObjectAnimator.ofInt(centeredItem, "imageAlpha", 255).apply {
                duration = 1000
                start()
            }
        }

        // Ring icons fade in one at a time, 200 ms each.
        val spinningItemsAppear = AnimatorSet().apply {
            val alphaAnimation = spinningItems.map { imageView ->
                ObjectAnimator
                    .ofInt(imageView, "imageAlpha", 0, 255)
                    .apply {
                        duration = 200
                    }
            }
            playSequentially(alphaAnimation)
        }

        val spinningItemsSpin = AnimatorSet().apply {
            var index = 0

            playTogether(spinningItems.map { view ->
                val indexCaptured = index++
                val baseRotation = (TAU / spinningItems.size) * indexCaptured
                // The angle runs from TAU down to 0, so icons move counter-clockwise on screen,
                // one turn per ANIMATION_DURATION, each offset by its base slot.
                ValueAnimator.ofFloat(TAU, 0f).apply {
                    addUpdateListener {
                        val value = it.animatedValue as Float
                        // The radius is recomputed every frame, so after detaching it becomes 0
                        // and the icons collapse to the center.
                        val (x, y) = positionFromValue(value + baseRotation)
                        view.translationX = x
                        view.translationY = y
                    }
                    interpolator = LinearInterpolator()
                    duration = ANIMATION_DURATION
                    repeatCount = ValueAnimator.INFINITE
                }
            })
        }

        // Order is center fade, then ring fade-in, then the endless spin, which runs until
        // cancelled.
        animations = AnimatorSet().apply {
            if (centerItemAppear != null) {
                play(centerItemAppear)
                play(spinningItemsAppear).after(centerItemAppear)
            } else {
                play(spinningItemsAppear)
            }
            play(spinningItemsSpin).after(spinningItemsAppear)
        }.also(AnimatorSet::start)
    }
}
