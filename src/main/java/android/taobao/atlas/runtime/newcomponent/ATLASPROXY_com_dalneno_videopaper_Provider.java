/*
 * Declares an empty subclass, so every behavior comes from ContentProviderBridge.
 */
package android.taobao.atlas.runtime.newcomponent;

import android.taobao.atlas.runtime.newcomponent.provider.ContentProviderBridge;

public class ATLASPROXY_com_dalneno_videopaper_Provider extends ContentProviderBridge{
}
