/*
 * Declares an empty subclass whose behavior is entirely inherited from BaseDelegateService.
 */
package android.taobao.atlas.runtime.newcomponent;

import android.taobao.atlas.runtime.newcomponent.service.BaseDelegateService;

public class ATLASPROXY_com_dalneno_videopaper_Service extends BaseDelegateService{
}
