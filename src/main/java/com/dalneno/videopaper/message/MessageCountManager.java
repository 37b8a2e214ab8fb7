package com.dalneno.videopaper.message;

import com.dalneno.videopaper.base.AppPreferences;

import nordaria.core2.ListResult;
import nordaria.social.SocialApi;

public class MessageCountManager {

    private static MessageCountManager msgCountManager = null;

    private boolean loaded = false;

    public static MessageCountManager getInstance() {
        if (msgCountManager == null) {
            msgCountManager = new MessageCountManager();
        }
        return msgCountManager;
    }

    public int getUnreadFollowCount() {
        ListResult<UnreadMessageCount> msgList = SocialApi.getUnreadMessageCount(1, AppPreferences.getInstance().getMessagePraiseCountTime());
        if (msgList != null && msgList.items.size() > 0) {
            return msgList.items.get(0).getFollowCount();
        }
        return 0;
    }

    public int getUnreadCommentCount() {

        ListResult<UnreadMessageCount> result = SocialApi.getUnreadMessageCount(4, AppPreferences.getInstance().getMessageFollowerCountTime());
        if (result != null && result.items.size() > 0) {
            return result.items.get(0).getCommentCount();
        }
        return 0;
    }

    public int getUnreadLikeCount() {

        ListResult<UnreadMessageCount> result = SocialApi.getUnreadMessageCount(4096, AppPreferences.getInstance().getMessageAtMeCountTime());
        if (result != null && result.items.size() > 0) {
            UnreadMessageCount msgCount = result.items.get(0);
            return msgCount.getLikeCount();
        }
        return 0;
    }

    public int getUnreadNoticeCount() {

        ListResult<UnreadMessageCount> result = SocialApi.getUnreadMessageCount(1624, AppPreferences.getInstance().getMessageNoticeCountTime());
        if (result != null && result.items.size() > 0) {
            return result.items.get(0).getNoticeCount();
        }
        return 0;
    }



}
