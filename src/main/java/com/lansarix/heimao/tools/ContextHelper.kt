package com.lansarix.heimao.tools

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * Holds the activity the user is working in, weakly so a finished screen is not kept alive.
 * A screen refreshes it when it starts a request or comes back to the front.
 */
object ContextHelper {

    private var current: WeakReference<Activity>? = null

    /** The held activity, or null once it is gone or finishing. */
    val activity: Activity?
        get() = current?.get()?.takeIf { !it.isFinishing }

    /**
     * Holds the given activity if it is still alive; a finishing one clears the reference.
     */
    fun flushActivityCheck(activity: Activity?) {
        current = if (activity == null || activity.isFinishing) null else WeakReference(activity)
    }
}
