// Stand-in for Anko support-v4 Fragment helpers: startActivity and find.
package org.jetbrains.anko.support.v4

import android.app.Activity
import android.support.v4.app.Fragment
import android.view.View
import org.jetbrains.anko.createIntent

inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) =
    startActivity(createIntent(requireActivity(), T::class.java, params))

inline fun <reified T : View> Fragment.find(id: Int): T = view!!.findViewById<View>(id) as T
