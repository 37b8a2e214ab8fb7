/*
 * Plain holder pairing a user id with an integer type, both accessed through getters and setters.
 */
package com.dalneno.videopaper.message;

public class UserMessageInfo {
    private long userId;
    private int type;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
