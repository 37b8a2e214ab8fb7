/*
 * Declares an empty subclass that adds nothing to ContentProviderBridge and inherits it unchanged.
 */
package android.taobao.atlas.runtime.newcomponent;

import android.taobao.atlas.runtime.newcomponent.provider.ContentProviderBridge;

public class ATLASPROXY_com_dalneno_videopaper_pushservice_Provider extends ContentProviderBridge{
}
