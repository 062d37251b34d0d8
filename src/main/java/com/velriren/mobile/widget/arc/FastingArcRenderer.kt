/*
 * Draws a fast's progress as a 270-degree gauge into a new 400x400 bitmap. The gauge has a thin
 * base track, a thick blue arc for elapsed time up to the ketosis threshold, a red arc for time
 * past it, and icons for the stages already passed plus the next one. createFastingArcBitmap sets
 * up the canvas and renderArc does the drawing, using getStagesToDraw to choose stages and
 * getIconRectForTime to place each icon. The paints and the stage list are built once per
 * singleton and reused on every call.
 */
package com.velriren.mobile.widget.arc

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF

import com.velriren.mobile.R
import com.velriren.mobile.widget.data.room.model.Fast
import com.velriren.mobile.widget.data.util.ResourceManager

import java.util.concurrent.TimeUnit.HOURS

import javax.inject.Inject
import javax.inject.Singleton

import kotlin.math.cos
import kotlin.math.sin

import org.joda.time.DateTime

@Singleton
class FastingArcRenderer @Inject constructor(
    private val resourceManager: ResourceManager
) {

    /**
     * Round-capped stroke for the unfilled track; fastPaint and ketosisPaint copy it with set(),
     * so it must be declared first to be initialized before them.
     */
    private val basePaint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = BASE_ARC_WIDTH
        strokeCap = Paint.Cap.ROUND
        color = resourceManager.getColor(R.color.outer_space)
    }

    private val fastPaint = Paint().apply {
        set(basePaint)
        strokeWidth = FAST_ARC_WIDTH
        color = resourceManager.getColor(R.color.picton_blue)
    }

    /**
     * Twelve hours in milliseconds, the point where the blue arc stops and the red ketosis arc
     * begins.
     */
    private val ketosisStartTime = HOURS.toMillis(KETOSIS_TIME).toFloat()
    private val ketosisPaint = Paint().apply {
        set(fastPaint)
        color = resourceManager.getColor(R.color.persian_red)
    }

    /**
     * A null fast still yields a bitmap with only the base track; each call allocates a fresh
     * ARGB_8888 bitmap that is handed to the caller.
     */
    fun createFastingArcBitmap(fast: Fast?): Bitmap {
        val bitmap = Bitmap.createBitmap(
            HEIGHT_AND_WIDTH,
            HEIGHT_AND_WIDTH,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // The 30px offset and 340px diameter put the oval at 30..370 with its center at 200,200,
        // so the 20px stroke and the icons stay inside the 400px bitmap; an icon reaching 26px
        // past the radius spans 4..396.
        renderArc(canvas, PointF(LEFT_AND_TOP_OFFSET, LEFT_AND_TOP_OFFSET), DIAMETER, fast)
        return bitmap
    }

    private fun renderArc(canvas: Canvas, pos: PointF, diameter: Float, fast: Fast?) {
        val ovalRect = RectF(pos.x, pos.y, pos.x + diameter, pos.y + diameter)

        // Android measures angles clockwise from 3 o'clock, so starting at 135 and sweeping 270
        // runs from lower left over the top to lower right, leaving a gap at the bottom.
        canvas.drawArc(ovalRect, STARTING_ANGLE, TOTAL_SWEEP_ANGLE, false, basePaint)

        fast?.let {
            val goalDuration = it.goalDurationInMillis.toFloat()
            // Elapsed time is capped at the goal so the arcs never run past the end of the gauge.
            val fastDuration = (DateTime.now().millis - it.start)
                .toFloat()
                .coerceAtMost(goalDuration)
            // Acts as min(fastDuration, ketosisStartTime), so the blue portion stops growing at 12
            // hours.
            val ketosisTime = fastDuration.takeUnless { duration ->
                duration > ketosisStartTime
            } ?: ketosisStartTime
            // Simplifies to ketosisTime / goalDuration * 270; with a 16h goal and 8h elapsed this
            // gives 135 degrees.
            val angleToDraw = (1 - ((goalDuration - ketosisTime) / goalDuration)) *
                    TOTAL_SWEEP_ANGLE
            canvas.drawArc(ovalRect, STARTING_ANGLE, angleToDraw, false, fastPaint)

            if (fastDuration > ketosisStartTime) {
                // The red arc starts where the blue one ends; with a 16h goal and 14h elapsed,
                // blue sweeps 12/16*270 = 202.5, so red starts at 337.5 and sweeps (14-12)/16*270
                // = 33.75, together covering 14/16 of the gauge.
                val angleToDrawKetosis = angleToDraw + STARTING_ANGLE
                val ketosisSweep =
                    (1 - ((goalDuration - (fastDuration - ketosisStartTime)) / goalDuration)) *
                            TOTAL_SWEEP_ANGLE
                canvas.drawArc(
                    ovalRect,
                    angleToDrawKetosis,
                    ketosisSweep,
                    false,
                    ketosisPaint
                )
            }

            getStagesToDraw(fastDuration, goalDuration).forEach { fastingStage ->
                val drawable = resourceManager.getDrawable(fastingStage.iconId)?.apply {
                    bounds = getIconRectForTime(
                        time = fastingStage.time,
                        goalDuration = goalDuration,
                        diameter = diameter,
                        centerX = ovalRect.centerX(),
                        centerY = ovalRect.centerY()
                    )
                } ?: return@forEach

                drawable.draw(canvas)
            }
        }
    }

    /**
     * Must stay sorted by ascending time, because getStagesToDraw uses takeWhile and then indexes
     * the next entry by the count taken.
     */
    private val fastingStages = listOf(
        FastingStage(
            iconId = R.drawable.ic_keto_dark,
            time = HOURS.toMillis(KETOSIS_TIME)
        ),
        FastingStage(
            iconId = R.drawable.ic_heavy_keto_dark,
            time = HOURS.toMillis(HEAVY_KETOSIS_TIME)
        ),
        FastingStage(
            iconId = R.drawable.ic_autophagy_dark,
            time = HOURS.toMillis(AUTOPHAGY_TIME)
        ),
        FastingStage(
            iconId = R.drawable.ic_peak_dark,
            time = HOURS.toMillis(PEAK_TIME)
        ),
        FastingStage(
            iconId = R.drawable.ic_min_insulin_dark,
            time = HOURS.toMillis(MIN_INSULIN_TIME)
        ),
        FastingStage(
            iconId = R.drawable.ic_regen_dark,
            time = HOURS.toMillis(REGEN_TIME)
        )
    )

    /**
     * Returns every stage already passed plus the first unreached one if it falls before the goal;
     * with 14h elapsed, a 20h goal gives the 12h and 18h stages, while a 16h goal gives only 12h.
     */
    private fun getStagesToDraw(fastDuration: Float, goalDuration: Float): List<FastingStage> {
        val stagesToDraw = mutableListOf<FastingStage>()

        stagesToDraw.addAll(fastingStages.takeWhile { it.time < fastDuration })

        // The size check keeps the index in range once all six stages are passed.
        if (stagesToDraw.size < fastingStages.size &&
            goalDuration > fastingStages[stagesToDraw.size].time) {
                stagesToDraw.add(fastingStages[stagesToDraw.size])
        }

        return stagesToDraw
    }

    private fun getIconRectForTime(
        time: Long,
        goalDuration: Float,
        diameter: Float,
        centerX: Float,
        centerY: Float
    ): Rect {
        val angle = STARTING_ANGLE - 90 // angle at which the arc ends
        // The value is in degrees and converted on the next line; a 12h stage on a 24h goal gives
        // 45 - 0.5*270 = -90, the top of the circle because y grows downward. A time equal to the
        // goal lands at 45, the arc end, and zero at -225, the same point as the 135 start.
        val currentAngleInRads = angle - ((goalDuration - time) / goalDuration) * TOTAL_SWEEP_ANGLE
        val parsedAngle = StrictMath.toRadians(currentAngleInRads.toDouble())

        // The icon center sits on the arc's centerline at the oval's radius.
        val x = (centerX + cos((parsedAngle)) * (diameter / 2)).toInt()
        val y = (centerY + sin((parsedAngle)) * (diameter / 2)).toInt()

        // The rect spans twice each constant, 48 by 52 px, centered on that point.
        return Rect(x - ICON_WIDTH, y - ICON_HEIGHT, x + ICON_WIDTH, y + ICON_HEIGHT)
    }

    companion object {
        private const val STARTING_ANGLE = 135f
        private const val TOTAL_SWEEP_ANGLE = 270f
        private const val ICON_HEIGHT = 26
        private const val ICON_WIDTH = 24
        private const val HEIGHT_AND_WIDTH = 400
        private const val DIAMETER = 340f
        private const val BASE_ARC_WIDTH = 10f
        private const val FAST_ARC_WIDTH = 20f
        private const val LEFT_AND_TOP_OFFSET = 30f
        private const val KETOSIS_TIME = 12L
        private const val HEAVY_KETOSIS_TIME = 18L
        private const val AUTOPHAGY_TIME = 24L
        private const val PEAK_TIME = 48L
        private const val MIN_INSULIN_TIME = 54L
        private const val REGEN_TIME = 72L
    }
}
