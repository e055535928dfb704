package com.lansarix.heimao.ui.fragment

import android.view.View
import kotlinx.coroutines.experimental.CoroutineScope

// CartFragment 点击事件的空回调
internal val cartFragmentEmptyClickHandler: suspend CoroutineScope.(View?) -> Unit = {
}
