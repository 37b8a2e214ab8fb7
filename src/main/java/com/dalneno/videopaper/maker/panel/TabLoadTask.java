/*
 * Runnable that fetches the tag list, renames the tag whose name matches a fixed literal to the
 * maker_tag_own string, and stores that tag's id as the repository's current tag. It then passes
 * the list, possibly null, to the tab view.
 */
package com.dalneno.videopaper.maker.panel;

import com.dalneno.videomaker.R;
import com.dalneno.videopaper.maker.panel.prop.PropTag;

import java.util.ArrayList;

class TabLoadTask implements Runnable {
    final PropRepository owner;

    TabLoadTask(PropRepository owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.tabs = (ArrayList<PropTag>) owner.propApi.getTags();
        if (owner.tabs != null) {
            for (PropTag tab : owner.tabs) {
                if ("相芯贴纸-我的".equals(tab.tagName)) {
                    owner.currentTag = tab.tagId;
                    tab.tagName = owner.context.getString(R.string.maker_tag_own);
                }
            }
        }
        owner.tabView.setPropTabData(owner.tabs);
    }
}
