package com.vellano.account.login.model;

/**
 * Public profile of an account, as the account server returns it for any user id.
 */
public class AccountInfo {
    public long userId;
    /** 1 man, 2 woman, 0 unknown */
    public int sex;
    public String nickName;
    public String avatarUrl;
    public String birthday;
    public String province;
    public String city;
    public String signature;
    public String email;
}
