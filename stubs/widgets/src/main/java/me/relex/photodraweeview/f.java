// Stand-in for PhotoDraweeView's obfuscated OnViewTapListener (a = onViewTap).
package me.relex.photodraweeview;

import android.view.View;

public interface f {
    void a(View view, float x, float y);
}
