/*
 * Drives a home-screen fasting widget. System widget callbacks and this provider's own broadcasts
 * launch coroutines on a main-dispatcher scope. Each coroutine picks a layout from the widget's
 * minimum size, reads the current user and fast from userManager, and pushes a RemoteViews showing
 * the arc bitmap, a running chronometer, start and end times, and start or end buttons. onEnabled
 * schedules a repeating alarm that sends UPDATE_UI_ACTION, which re-enters onUpdate for every
 * widget instance; onDisabled cancels that alarm using the same request code and intent.
 */
package com.velriren.mobile.widget

import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.RemoteViews

import androidx.annotation.VisibleForTesting

import com.velriren.lifeextend.MainActivity
import com.velriren.mobile.R
import com.velriren.mobile.widget.arc.FastingArcRenderer
import com.velriren.mobile.widget.data.util.CoroutineContextProvider
import com.velriren.mobile.widget.data.util.DateUtil
import com.velriren.mobile.widget.data.util.ResourceManager

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import org.joda.time.DateTime

@AndroidEntryPoint
class FastingWidgetProvider : Hilt_FastingWidgetProvider() {

    /**
     * The lazy delegate defers reading contextProvider until first use, after injection has filled
     * it. SupervisorJob keeps one failed launch from cancelling the scope for later updates.
     */
    private val scope: CoroutineScope by lazy { CoroutineScope(SupervisorJob() + contextProvider.main) }

    @Inject
    lateinit var userManager: UserManager

    @Inject
    lateinit var renderer: FastingArcRenderer

    @Inject
    lateinit var resourceManager: ResourceManager

    @Inject
    lateinit var contextProvider: CoroutineContextProvider

    override fun onAppWidgetOptionsChanged(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetId: Int,
        newOptions: Bundle?
    ) {
        // A null context or options bundle skips the update entirely, and a null appWidgetManager
        // makes updateAppWidget a no-op through the safe call.
        scope.launch {
            context ?: return@launch
            val nonNullOptions = newOptions ?: return@launch
            val layoutId = getLayoutForSize(nonNullOptions)
            val update = buildUpdate(context, layoutId)
            appWidgetManager?.updateAppWidget(appWidgetId, update)
        }
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        scope.launch {
            // Each id gets a layout from its own stored options, so differently sized instances
            // render differently. buildUpdate, and with it userManager.getUser, runs once per id.
            appWidgetIds.forEach { appWidgetId ->
                val layoutId = getLayoutForSize(appWidgetManager.getAppWidgetOptions(appWidgetId))
                val update = buildUpdate(context, layoutId)
                appWidgetManager.updateAppWidget(appWidgetId, update)
            }
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // super.onReceive must run first: it performs Hilt field injection and dispatches the
        // standard widget broadcasts to onUpdate, onEnabled and the other callbacks. The when
        // below handles only this provider's custom actions.
        super.onReceive(context, intent)
        when (intent.action) {
            UPDATE_UI_ACTION -> {
                val widgetManager = AppWidgetManager.getInstance(context)
                // Collects every placed instance of this provider, so one alarm tick refreshes
                // them all.
                val widgetIds =
                    widgetManager.getAppWidgetIds(ComponentName(context, FastingWidgetProvider::class.java))
                onUpdate(context, widgetManager, widgetIds)
            }
            FETCH_USER_ACTION -> {
                userManager.fetchUser()
            }
            // The activity starts only after setFastToEdit returns inside the coroutine. NEW_TASK
            // is required because a receiver context is not an Activity.
            END_FAST_ACTION -> scope.launch {
                userManager.setFastToEdit()
                val intent = Intent(context, MainActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                context.startActivity(intent)
            }
            CREATE_FAST_ACTION -> userManager.createFast()
        }
    }

    @VisibleForTesting
    internal suspend fun buildUpdate(context: Context, layoutId: Int): RemoteViews {
        // A null user leaves fast null and isLifePlusSubscriber false, so the no-fast layout is
        // shown with its buttons hidden.
        val userWithFast = userManager.getUser()
        val fast = userWithFast?.fast
        val fastActive = fast != null
        val isLifePlusSubscriber = userWithFast?.user?.isLifePlusSubscriber == true
        val appIntent = Intent(context, MainActivity::class.java)
        val pendingAppIntent = PendingIntent.getActivity(
            context,
            0, appIntent,
            PendingIntent.FLAG_IMMUTABLE
        )
        return RemoteViews(context.packageName, layoutId).apply {
            // Tapping the arc opens the app
            setOnClickPendingIntent(R.id.fast_arc_widget, pendingAppIntent)
            setImageViewBitmap(R.id.fasting_arc, renderer.createFastingArcBitmap(fast))
            if (fastActive) {
                // The end and create broadcasts share request code 0 but carry different actions,
                // so they resolve to distinct PendingIntents.
                val endTimerIntent = getWidgetIntent(context, END_FAST_ACTION)
                val endTimerPendingIntent =
                    PendingIntent.getBroadcast(
                        context,
                        0, endTimerIntent,
                        PendingIntent.FLAG_IMMUTABLE
                    )

                setOnClickPendingIntent(R.id.end_fast, endTimerPendingIntent)
                setOnClickPendingIntent(R.id.end_fast_wide, endTimerPendingIntent)
                setOnClickPendingIntent(R.id.end_fast_large, endTimerPendingIntent)
                // The base is set to the elapsed-realtime moment the fast began, so the
                // chronometer counts up by itself between refreshes. For example, a fast started 2
                // hours (7,200,000 ms) ago gives base = elapsedRealtime − 7,200,000, which
                // displays 2:00:00. fastActive guarantees fast is non-null here.
                setChronometer(
                    R.id.fasting_chronometer, SystemClock.elapsedRealtime() -
                            (DateTime.now().millis - fast!!.start), null, true
                )

                setViewVisibility(R.id.widget_no_fast, View.GONE)
                setViewVisibility(R.id.widget_active_fast, View.VISIBLE)
                setViewVisibility(R.id.time_container_wide, View.VISIBLE)
                setViewVisibility(R.id.time_container_large, View.VISIBLE)

                // The goal is truncated to Int only to choose the plural form; the untruncated
                // value is passed as the format argument.
                val goalHours = fast.goalDurationInHours
                setTextViewText(
                    R.id.fasting_hours,
                    resourceManager.getQuantityString(R.plurals.hours_amount, goalHours.toInt(), goalHours)
                )
                setTextViewText(R.id.start_time_value, DateUtil.format(fast.start, DateUtil.FASTING_WIDGET_TIME_FORMAT))
                setTextViewText(
                    R.id.end_time_value,
                    DateUtil.format(fast.targetEndTime, DateUtil.FASTING_WIDGET_TIME_FORMAT)
                )
            } else {
                val startFastIntent = getWidgetIntent(context, CREATE_FAST_ACTION)
                val startFastPendingIntent =
                    PendingIntent.getBroadcast(
                        context,
                        0, startFastIntent,
                        PendingIntent.FLAG_IMMUTABLE
                    )

                setOnClickPendingIntent(R.id.start_fast, startFastPendingIntent)
                setOnClickPendingIntent(R.id.start_fast_wide, startFastPendingIntent)
                setOnClickPendingIntent(R.id.start_fast_large, startFastPendingIntent)
                setViewVisibility(R.id.widget_no_fast, View.VISIBLE)
                setViewVisibility(R.id.widget_active_fast, View.GONE)
                setViewVisibility(R.id.time_container_wide, View.GONE)
                // INVISIBLE keeps the large container's space reserved, while GONE collapses the
                // wide one.
                setViewVisibility(R.id.time_container_large, View.INVISIBLE)
            }

            // These visibilities apply after both branches and override any earlier setting on the
            // same ids. Non-subscribers see no start or end buttons, although click intents are
            // still attached to them.
            val buttonVisibility = if (isLifePlusSubscriber) View.VISIBLE else View.GONE
            val largeButtonVisibility = if (isLifePlusSubscriber) View.VISIBLE else View.INVISIBLE
            setViewVisibility(R.id.end_fast, buttonVisibility)
            setViewVisibility(R.id.start_fast, buttonVisibility)
            setViewVisibility(R.id.divider_center, buttonVisibility)
            setViewVisibility(R.id.end_fast_wide, largeButtonVisibility)
            setViewVisibility(R.id.start_fast_wide, largeButtonVisibility)
            setViewVisibility(R.id.end_fast_large, largeButtonVisibility)
            setViewVisibility(R.id.start_fast_large, largeButtonVisibility)
        }
    }

    override fun onEnabled(context: Context) {
        // The first alarm fires 15 s after enabling, then about every 60 s. The alarm is inexact,
        // so the system may shift it, and ELAPSED_REALTIME does not wake the device.
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with request code ALARM_ID.
        context.getSystemService(AlarmManager::class.java)
            ?.setInexactRepeating(
                AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + START_TIME,
                UPDATE_INTERVAL,
                PendingIntent.getBroadcast(
                    context,
                    ALARM_ID,
                    getWidgetIntent(context, UPDATE_UI_ACTION),
                    PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
        // Broadcasts FETCH_USER_ACTION to this receiver, which calls userManager.fetchUser in
        // onReceive.
        context.sendBroadcast(getWidgetIntent(context, FETCH_USER_ACTION))
    }

    override fun onDisabled(context: Context) {
        // Rebuilds the PendingIntent with the same request code and intent as onEnabled, so the
        // alarm scheduled there is matched and cancelled.
        context.getSystemService(AlarmManager::class.java)
            ?.cancel(
                PendingIntent.getBroadcast(
                    context,
                    ALARM_ID,
                    getWidgetIntent(context, UPDATE_UI_ACTION),
                    PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
    }

    /**
     * Branch order matters: any size that fits large also fits wide, so large is tested first. For
     * example, a min width of 250 dp gives (250+30)/70 = 4.0 cells, and a min height of 180 dp
     * gives 3.0 cells, which selects the wide layout. Missing keys read as 0 and give about 0.43
     * cells, which selects the small layout.
     */
    internal fun getLayoutForSize(options: Bundle): Int {
        val heightCells = getCellsForSize(options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT))
        val widthCells = getCellsForSize(options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH))

        return when {
            // 4 x 4 or more
            widthCells >= LARGE_LAYOUT_CELLS && heightCells >= LARGE_LAYOUT_CELLS -> R.layout.fasting_widget_large
            // 4 x 3 or 4 x 2
            widthCells >= WIDE_LAYOUT_HORIZONTAL_CELLS && heightCells >= WIDE_LAYOUT_VERTICAL_CELLS -> R.layout.fasting_widget_wide
            // 3 x 3
            widthCells >= MEDIUM_LAYOUT_CELLS && heightCells >= MEDIUM_LAYOUT_CELLS -> R.layout.fasting_widget_medium
            else -> R.layout.fasting_widget_small
        }
    }

    /**
     * Converts a size in [dp] to the number of launcher cells it spans.
     */
    private fun getCellsForSize(dp: Int): Double {
        // Inverts a cell size of 70n − 30 dp; for example, 110 dp gives 2.0. The result stays
        // fractional and is compared with >=, so 3.99 cells does not reach 4.
        return (dp + 30.0) / 70.0
    }

    companion object {
        const val FASTING_WIDGET_ORIGIN = "com.velriren.lifeextend.fastingwidget"

        private const val START_TIME = 15000L
        private const val UPDATE_INTERVAL = 60000L
        /**
         * This request code is shared by onEnabled and onDisabled, so both build the same alarm
         * PendingIntent.
         */
        const val ALARM_ID = 0

        private const val MEDIUM_LAYOUT_CELLS = 3
        private const val LARGE_LAYOUT_CELLS = 4
        private const val WIDE_LAYOUT_HORIZONTAL_CELLS = 4
        private const val WIDE_LAYOUT_VERTICAL_CELLS = 2

        const val UPDATE_UI_ACTION = "com.velriren.widget.UPDATE_FASTING_UI"
        const val CREATE_FAST_ACTION = "com.velriren.widget.CREATE_FAST"
        const val END_FAST_ACTION = "com.velriren.widget.END_FAST"
        const val FETCH_USER_ACTION = "com.velriren.widget.FETCH_USER"

        /**
         * Names this class explicitly, so each action is delivered to this provider's onReceive.
         */
        fun getWidgetIntent(context: Context, widgetAction: String): Intent =
            Intent(context, FastingWidgetProvider::class.java).apply {
                action = widgetAction
            }
    }
}
