package com.dalneno.corelib.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A comment of the comment list: author, text with its mentioned users, time, likes and the
 * comment it replies to.
 */
public class CommentBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public long id;
    public String avatar;
    public String nickname;
    public String content;
    public String time;
    public int praiseCount;
    public boolean praised;
    public long replyId;
    public String replyNickname;
    /** The users mentioned in the text, by their placeholder in it. */
    public HashMap<String, String> atUsers = new HashMap<>();
}
