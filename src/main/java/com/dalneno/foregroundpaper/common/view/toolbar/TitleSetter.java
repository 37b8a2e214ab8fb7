/*
 * Lets callers set a title from text or a string resource without knowing the concrete toolbar.
 */
package com.dalneno.foregroundpaper.common.view.toolbar;

public interface TitleSetter {
    void setTitle(CharSequence title);
    void setTitle(int resId);
}
