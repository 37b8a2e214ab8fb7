package com.dalneno.videopaper.event.model;

/**
 * A user's profile and counters: fans, followings and likes received.
 */
public class UserDetail {
    public long uid;
    public String nickname;
    public String avatarUrl;
    public String signature;
    public int fansNum;
    public int followNum;
    public int likeNum;
    /** how the signed-in user follows this user: 0 not, 1 or 2 (mutual) following */
    public int followState;
    /** the profile screen's names of fansNum and followNum */
    public int followerCount;
    public int followWithInterestCount;
    public boolean isSuperUser;
    /** an authenticated (official) account */
    public boolean isOfficial;
    /** where the recommended novel list and the ads stand, as the server keeps them for this user */
    public int recommendNovelPageIndex;
    public int adOpenAdsPosition;
    public int adDoubleClickAdsPosition;
}
