/*
 * Builds and immediately shows a drop-down popup, anchored below the home fragment's search bar,
 * that lists the fragment's tab names in a four-column grid. Tapping a tab moves the fragment's
 * view pager to that page. Tapping either close view or touching outside closes the popup. The
 * click handlers dismiss homeFragment.popupWindow, not the window built here, so they rely on the
 * caller storing the returned window in that property. Every dismissal clears the fragment's
 * show-all-tabs flag.
 */
package com.lansarix.heimao.tools

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.lansarix.heimao.R
import com.lansarix.heimao.ui.adapter.AllTabsAdapter
import com.lansarix.heimao.ui.fragment.HomeFragment
import com.lansarix.heimao.ui.view.goodsinfo.NoScrollViewPager
import org.jetbrains.anko.sdk25.coroutines.onClick

object AllTabsPopupHelper {
    fun createPopup(homeFragment: HomeFragment): PopupWindow = homeFragment.layoutInflater.inflate(R.layout.dialog_all_tabs, null).let {
        it.findViewById<View>(R.id.ll_expend).onClick { homeFragment.popupWindow.dismiss() }
        it.findViewById<View>(R.id.v_space).onClick { homeFragment.popupWindow.dismiss() }

        it.findViewById<RecyclerView>(R.id.rv_all_tabs).let { rv ->
            rv.layoutManager = GridLayoutManager(homeFragment.requireActivity(), 4)
            // Grid positions map one-to-one onto pager pages, so getTabNames must list names in
            // the pager's page order.
            rv.adapter = AllTabsAdapter(homeFragment.requireActivity(), homeFragment.getTabNames(), homeFragment.getCurrentPosition()).apply {
                // The pager moves with smooth scrolling before the popup closes.
                setOnItemClickListener { _, _, position ->
                    homeFragment.view!!.findViewById<NoScrollViewPager>(R.id.vp_home_content).setCurrentItem(position, true)
                    homeFragment.popupWindow.dismiss()
                }
            }
        }

        PopupWindow(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            // Every dismissal triggers setShowAllTabs(false), whether it comes from an item click, the
            // two close views, or an outside touch.
            setOnDismissListener { homeFragment.setShowAllTabs(false) }
            // Being focusable and touchable outside lets a tap outside the popup dismiss it.
            isFocusable = true
            isOutsideTouchable = true
            update()
            // The popup opens as soon as it is built, so each call to createPopup shows another
            // window.
            showAsDropDown(homeFragment.view!!.findViewById<LinearLayout>(R.id.ll_search), 0, 0, Gravity.BOTTOM)
        }
    }
}
