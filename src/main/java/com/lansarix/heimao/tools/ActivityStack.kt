package com.lansarix.heimao.tools

import android.app.Activity
import java.util.LinkedList

object ActivityStack {

    private val activities = LinkedList<Activity>()

    /**
     * Matches a tracked activity whose class is the given class or a superclass of it. Finishing
     * and destroyed activities are skipped.
     */
    fun findActivity(activity: Class<*>): Activity? = activities.filter {
        it.javaClass.isAssignableFrom(activity)
    }.filter {
        !it.isFinishing && !it.isDestroyed
    }.firstOrNull()

    fun pushActivity(activity: Activity) {
        // Finishing and destroyed entries are only pruned here, so the list can still hold them
        // between pushes.
        this.activities.add(activity)
        activities.removeAll {
            it.isFinishing || it.isDestroyed
        }
    }

    fun finishActivities(vararg activitys: Activity): Unit {
        for (a in activities) {
            activitys.filter {
                // Finishes each tracked activity whose class is the class of a given activity, or
                // a superclass of it.
                a.javaClass.isAssignableFrom(it.javaClass)
            }.filter {
                !a.isFinishing
            }.forEach {
                a.finish()
            }
        }

    }

    fun finishActivitiesOf(vararg activitys: Class<*>) {
        for (a in activities) {
            activitys.filter {
                a.javaClass.isAssignableFrom(it)
            }.filter {
                !a.isFinishing
            }.forEach {
                a.finish()
            }
        }
    }

    // Finishes every tracked activity not matching one of the given classes; all of them if none are given.
    fun finishAllExcept(vararg classs: Class<*>) {
        if (classs.isEmpty()) {
            // Only this branch clears the list. The loop below leaves finished entries for
            // pushActivity to prune.
            activities.filter { !it.isFinishing }.forEach { it.finish() }
            activities.clear()
            return
        }

        for (a in activities) {
            var finish = false
            for (c in classs) {
                if (a.javaClass.isAssignableFrom(c)) {
                    finish = false
                    break
                }
                // Becomes true only if no given class matched this activity.
                finish = true
            }
            if (finish) this.finishActivities(a)
        }

    }
}
