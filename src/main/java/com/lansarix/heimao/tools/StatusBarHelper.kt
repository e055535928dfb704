/*
 * Turns status bar icons and text dark through vendor window flags reached by reflection, trying
 * the MIUI extra-flags method first and then the Meizu meizuFlags field. getStatusBarMode probes
 * both and returns a code naming which one worked. setStatusBarMode replays that code later to
 * apply the same flag. Each setter swallows every exception and returns false, so an unsupported
 * device just reports failure.
 */
package com.lansarix.heimao.tools

import android.app.Activity
import android.os.Build
import android.view.Window
import android.view.WindowManager

object StatusBarHelper {

    /**
     * 设置深色状态栏并返回类型：1 MIUI，2 Flyme，3 Android 6.0 及以上，0 其他
     */
    fun getStatusBarMode(activity: Activity): Int {
        // Below KITKAT nothing is tried and 0 is returned. Code 3 means neither vendor call worked
        // on Android 6.0 or later, and this method sets no flag in that case.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (setMiuiStatusBarDark(activity.window, true)) {
                return 1
            } else if (setMeizuStatusBarDark(activity.window, true)) {
                return 2
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return 3
            }
        }
        return 0
    }

    /**
     * 按 getStatusBarMode 返回的类型设置深色状态栏
     */
    fun setStatusBarMode(activity: Activity, type: Int) {
        // Codes 0 and 3 do nothing here.
        when (type) {
            1 -> setMiuiStatusBarDark(activity.window, true)
            2 -> setMeizuStatusBarDark(activity.window, true)
        }
    }

    /**
     * 设置状态栏字体图标为深色（MIUI）
     *
     * @param window 需要设置的窗口
     * @param dark   是否把状态栏字体及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    fun setMiuiStatusBarDark(window: Window?, dark: Boolean): Boolean {
        var result = false
        if (window != null) {
            val clazz = window.javaClass
            try {
                val darkModeFlag: Int
                val layoutParams = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
                val field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
                darkModeFlag = field.getInt(layoutParams)
                // Called as setExtraFlags(value, mask). Passing the flag as both value and mask
                // sets it, and passing 0 with the flag as mask clears it.
                val extraFlagField = clazz.getMethod("setExtraFlags", Int::class.java, Int::class.java)
                if (dark) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag)//状态栏黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag)//清除黑色字体
                }
                result = true
            } catch (e: Exception) {
            }

        }
        return result
    }

    /**
     * 设置状态栏图标为深色和魅族特定的文字风格
     * 可以用来判断是否为Flyme用户
     *
     * @param window 需要设置的窗口
     * @param dark   是否把状态栏字体及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    fun setMeizuStatusBarDark(window: Window?, dark: Boolean): Boolean {
        var result = false
        if (window != null) {
            try {
                val lp = window.attributes
                val darkFlag = WindowManager.LayoutParams::class.java
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
                val meizuFlags = WindowManager.LayoutParams::class.java
                        .getDeclaredField("meizuFlags")
                darkFlag.isAccessible = true
                meizuFlags.isAccessible = true
                val bit = darkFlag.getInt(null)
                // Only the dark bit changes and the other Meizu flags are kept. For example, flags
                // 0b0100 with bit 0b0001 become 0b0101 when dark and stay 0b0100 otherwise.
                var value = meizuFlags.getInt(lp)
                value = if (dark) {
                    value or bit

                } else {
                    value and bit.inv()
                }
                meizuFlags.setInt(lp, value)
                // Assigning the attributes back makes the window apply the changed flags.
                window.attributes = lp
                result = true
            } catch (e: Exception) {
            }
        }
        return result
    }
}
