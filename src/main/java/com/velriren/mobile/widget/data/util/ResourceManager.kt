/*
 * Resolves strings, plurals, colors and drawables from the application context's resources, so
 * injected classes can read resources without holding an Activity.
 */
package com.velriren.mobile.widget.data.util

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ResourceManager @Inject constructor(@ApplicationContext context: Context) {
    private val resources: Resources = context.resources

    fun getString(@StringRes res: Int): String {
        return resources.getString(res)
    }

    /**
     * formatArgs are spread into the string's format placeholders. A call with no arguments
     * resolves to the single-parameter overload.
     */
    fun getString(@StringRes res: Int, vararg formatArgs: Any?): String {
        return resources.getString(res, *formatArgs)
    }

    /**
     * count only chooses the plural form, for example the one form for 1 in English. It fills a
     * placeholder only when it is also passed in formatArgs.
     */
    fun getQuantityString(@PluralsRes res: Int, count: Int, vararg formatArgs: Any?): String {
        return resources.getQuantityString(res, count, *formatArgs)
    }

    @ColorInt
    fun getColor(@ColorRes res: Int): Int {
        // Passing a null theme means theme-dependent color attributes are not resolved.
        return resources.getColor(res, null)
    }

    fun getDrawable(@DrawableRes res: Int): Drawable? {
        // ResourcesCompat loads the drawable in a way that works across API levels. The null theme
        // leaves themed attributes unresolved.
        return ResourcesCompat.getDrawable(resources, res, null)
    }
}
