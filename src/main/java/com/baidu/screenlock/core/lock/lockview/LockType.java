package com.baidu.screenlock.core.lock.lockview;

/**
 * The lock screen styles, by the type number stored as themeSkinType. The default live lock is
 * 4097; 4100 and 4101 are the dynamic locks drawn from a theme's assets.
 */
public enum LockType {
    LOCKTYPE_DEFAULT(4097, "0"),
    LOCKTYPE_CHARACTER(4098, "4098"),
    LOCKTYPE_CHARICON(4099, "4099"),
    LOCKTYPE_DIY(4100, "4100"),
    LOCKTYPE_DIY_UP_SLIDE(4101, "4101"),
    LOCKTYPE_IOS8(4102, "4102"),
    LOCKTYPE_PICFLOW(4103, "4103"),
    LOCKTYPE_MONEY_LOCK(4105, "4105");

    private final int type;
    private final String skinId;

    LockType(int type, String skinId) {
        this.type = type;
        this.skinId = skinId;
    }

    public int getType() {
        return type;
    }

    public String getSkinId() {
        return skinId;
    }

    /** The style with this type number; an unknown number is the default style. */
    public static LockType fromValue(int type) {
        for (LockType t : values()) {
            if (t.type == type) {
                return t;
            }
        }
        return LOCKTYPE_DEFAULT;
    }
}
