package com.lansarix.heimao.ui.activity

import android.view.View
import com.lansarix.heimao.tools.Navigator
import kotlinx.coroutines.experimental.CoroutineScope

internal object InitListener5 {
    suspend fun invokeSuspend(scope: CoroutineScope, view: View?) {
        // Both arguments are ignored; this only opens main tab two.
        Navigator.openMainTabTwo()
    }
}
