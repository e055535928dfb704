/*
 * Builds bottom-navigation items from the pagerbottomtabstrip library's NormalItemView. It sets
 * the icons, the title and one text color for both states. It then sets the title text size to 10
 * by reaching the view's private mTitle TextView through reflection.
 */
package com.lansarix.heimao.tools

import android.content.Context
import android.widget.TextView
import com.lansarix.heimao.R
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem
import me.majiajie.pagerbottomtabstrip.item.NormalItemView
import java.lang.reflect.Field

/**
 * 底部导航栏绘制 工具 object
 */
object TabItemFactory {

    private fun setTextSizeByReflection(cls:Class<*>, instance: Any?, mTitle: String, textSize: Int) {
        try {
            // getDeclaredField finds only fields declared on cls itself, not inherited ones, so
            // cls must be the class that declares mTitle.
            val mTitleField: Field = cls.getDeclaredField(mTitle)
            mTitleField.isAccessible = true
            val titleTextView = mTitleField.get(instance) as TextView
            // TextView's float textSize setter takes scaled pixels, so 10 means 10sp.
            titleTextView.textSize = textSize.toFloat()
        } catch (e: NoSuchFieldException) {
            // A missing field or blocked access is only printed, and the title keeps its default
            // size.
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }

    /**
     * 构建底部导航栏Tab Item
     */
    fun createTabItem(context: Context, resId: Int, checkedResId: Int, title: Int): BaseTabItem {
        val tabItem = NormalItemView(context)
        tabItem.initialize(resId, checkedResId, context.getString(title))
        // Default and checked colors are the same, so the text does not change color on selection;
        // only the icon swaps.
        tabItem.setTextDefaultColor(context.resources.getColor(R.color.home_tab_text_color_1))
        tabItem.setTextCheckedColor(context.resources.getColor(R.color.home_tab_text_color_1))
        val cls = Class.forName("me.majiajie.pagerbottomtabstrip.item.NormalItemView")
        setTextSizeByReflection(cls, tabItem, "mTitle", 10) //反射设置Item text大小
        return tabItem
    }
}
