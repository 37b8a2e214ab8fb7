/*
 * Callbacks through which PropRepository hands tag lists and panel visibility back to the view.
 */
package com.dalneno.videopaper.maker.panel;

import com.dalneno.videopaper.maker.panel.prop.PropTag;

import java.util.List;

public interface PropTabView {
    void setPropTabData(List<PropTag> list);

    void onPanelVisibilityChanged(boolean visible);
}
