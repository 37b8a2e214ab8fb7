/*
 * Callback that receives an array of ThumbProvider beans once they are loaded.
 */
package com.dalneno.videopaper.my;

import com.dalneno.corelib.bean.ThumbProvider;

public interface BeanArrayListener {
    void onBeansLoaded(ThumbProvider[] beans);
}
