package nordaria.vip;

import com.dalneno.videopaper.activity.vip.VipInfo;

import nordaria.bus.RxBus;

/**
 * The VIP state last received from the server; each update is also sent on the RxBus, where the
 * screens that hide ads or unlock content for VIPs listen for VipInfo.
 */
public class VipStateHolder {

    private static VipStateHolder instance;

    private VipInfo vipInfo;

    public static synchronized VipStateHolder getInstance() {
        if (instance == null) {
            instance = new VipStateHolder();
        }
        return instance;
    }

    public void update(VipInfo vipInfo) {
        if (vipInfo == null) {
            return;
        }
        this.vipInfo = vipInfo;
        RxBus.getInstance().post(vipInfo);
    }

    public VipInfo getVipInfo() {
        return vipInfo;
    }
}
