/*
 * Plain data object read by InviteFriendsAdapter: the whole object goes to its listener on the
 * first page, and only friends and hasMore feed the list.
 */
package com.dalneno.videopaper.invite;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请好友页的数据: 当前用户的邀请码、头像、昵称, 能否填写别人的邀请码(canFillInCode为1时能),
 * 以及已邀请的好友(一页).
 */
public class InviteInfo {
    public int canFillInCode;
    public String inviteCode;
    public String avatarUrl;
    public String nickname;
    public boolean hasMore;
    public List<FriendItem> friends = new ArrayList<FriendItem>();

    /**
     * 一个已邀请的好友; status为1时已关注.
     */
    public static class FriendItem {
        public long uid;
        public String nickname;
        public String avatarUrl;
        public int status;
    }
}
