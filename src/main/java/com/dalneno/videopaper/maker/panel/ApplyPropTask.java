/*
 * Runnable that hands one prop to the repository's prop API as a used prop;
 * PropRepository.applyProp submits it through ThreadUtils.
 */
package com.dalneno.videopaper.maker.panel;

import com.faceunity.model.PropItem;

class ApplyPropTask implements Runnable {
    final PropRepository owner;
    final PropItem prop;

    ApplyPropTask(PropRepository owner, PropItem prop) {
        this.owner = owner;
        this.prop = prop;
    }

    @Override
    public void run() {
        owner.propApi.addUsedProp(prop);
    }
}
