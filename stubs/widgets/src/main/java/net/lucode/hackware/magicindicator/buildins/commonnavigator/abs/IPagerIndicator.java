// Stand-in for MagicIndicator's IPagerIndicator: drawn under the titles, following the pager position.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.widget.LinearLayout;

public interface IPagerIndicator {
    void onPageScrolled(LinearLayout titleContainer, int position, float positionOffset);
}
