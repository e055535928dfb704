// Stand-in for ConvenientBanner's obfuscated Holder alias (a = createView / UpdateUI).
package com.bigkoo.convenientbanner.b;

import android.content.Context;
import android.view.View;

import com.bigkoo.convenientbanner.holder.Holder;

public interface b<T> extends Holder<T> {
    View a(Context context);

    void a(Context context, int position, T data);

    @Override
    default View createView(Context context) {
        return a(context);
    }

    @Override
    default void UpdateUI(Context context, int position, T data) {
        a(context, position, data);
    }
}
