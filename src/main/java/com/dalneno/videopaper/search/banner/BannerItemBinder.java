/*
 * Contract for one banner page: createView builds its view, then bindView fills it with the data
 * for a position.
 */
package com.dalneno.videopaper.search.banner;

import android.content.Context;
import android.view.View;

public interface BannerItemBinder<T> {

    View createView(Context parent, int position);

    void bindView(Context context, T data, int position, int count);
}
