package com.dalneno.videopaper.activity.diymake;

/**
 * What the DIY edit panel asks of the make screen.
 */
public interface DiyMakeCallback {
    /**
     * The user asked to make the work from the panel's material.
     */
    void onMakeRequested(boolean needCheckStorage, boolean isLogged);

    /**
     * The user tapped the panel's material slot to pick or re-crop material.
     */
    void onEditPanelSelect();

    /**
     * The user wants to leave with unsaved material: ask whether to give it up.
     */
    void showGiveUpDialog();
}
