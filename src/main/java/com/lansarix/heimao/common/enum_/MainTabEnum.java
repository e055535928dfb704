/*
 * Tabs of the main screen, each with a fixed index: HOME 0, CART 1, MINE 2.
 */
package com.lansarix.heimao.common.enum_;

/**
 * Description: 程序主界面Tab枚举
 */

public enum MainTabEnum {

    HOME(0),
    CART(1),
    MINE(2);

    private int tabIndex;

    MainTabEnum(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public final int getTabIndex() {
        return tabIndex;
    }

}
