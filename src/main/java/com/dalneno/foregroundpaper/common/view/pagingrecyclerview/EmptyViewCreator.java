/*
 * Builds placeholder views for an empty list: one used when the network is up, one when it is not.
 */
package com.dalneno.foregroundpaper.common.view.pagingrecyclerview;

import android.view.View;
import android.view.ViewGroup;

public interface EmptyViewCreator {

    View createEmptyView(ViewGroup parent);

    View createNoNetworkView(ViewGroup parent);
}
