package com.dalneno.videopaper.chat.model;

/**
 * One row of the conversation list: the other user's name and avatar, the last message and its
 * time.
 */
public class Conversation {
    private final String name;
    private final String avatar;
    private final String content;
    private final String time;

    public Conversation(String name, String avatar, String content, String time) {
        this.name = name;
        this.avatar = avatar;
        this.content = content;
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
