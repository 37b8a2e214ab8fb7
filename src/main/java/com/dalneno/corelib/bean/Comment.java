package com.dalneno.corelib.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A comment on a video: its author, text, time, likes, and the comment or user it replies to.
 */
public class Comment implements Serializable {
    private static final long serialVersionUID = 1L;

    public long commentId;
    public long userId;
    public String userName;
    public String nickName;
    public String avatarUrl;
    public String content;
    public String createTime;
    public int upvoteCount;
    public boolean isUpvote;
    public long replyToId;
    public String replyToName;
    public String replyUserNickName;
    public String toFaceIcon;
    public long timestamp;
    public HashMap<String, String> remindUsers;
    public int orderIndex;
    public long resourceId;
}
