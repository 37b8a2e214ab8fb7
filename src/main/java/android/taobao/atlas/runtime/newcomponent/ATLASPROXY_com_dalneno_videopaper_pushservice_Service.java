/*
 * Declares an empty subclass, so BaseDelegateService supplies all of its behavior.
 */
package android.taobao.atlas.runtime.newcomponent;

import android.taobao.atlas.runtime.newcomponent.service.BaseDelegateService;

public class ATLASPROXY_com_dalneno_videopaper_pushservice_Service extends BaseDelegateService{
}
