package com.dalneno.videopaper.message;

/**
 * Unread message counts by message type, as SocialApi.getUnreadMessageCount reads them. The types
 * are powers of two; MessageListActivity lists 1, 4 and 4096, and 8, 16, 64, 512 and 1024 together
 * as notices.
 */
public class UnreadMessageCount {
    private int countOfType1;
    private int countOfType2;
    private int countOfType4;
    private int countOfType8;
    private int countOfType16;
    private int countOfType32;
    private int countOfType64;
    private int countOfType512;
    private int countOfType1024;
    private int countOfType2048;
    private int countOfType4096;

    public void setCountOfType1(int count) {
        countOfType1 = count;
    }

    public void setCountOfType2(int count) {
        countOfType2 = count;
    }

    public void setCountOfType4(int count) {
        countOfType4 = count;
    }

    public void setCountOfType8(int count) {
        countOfType8 = count;
    }

    public void setCountOfType16(int count) {
        countOfType16 = count;
    }

    public void setCountOfType32(int count) {
        countOfType32 = count;
    }

    public void setCountOfType64(int count) {
        countOfType64 = count;
    }

    public void setCountOfType512(int count) {
        countOfType512 = count;
    }

    public void setCountOfType1024(int count) {
        countOfType1024 = count;
    }

    public void setCountOfType2048(int count) {
        countOfType2048 = count;
    }

    public void setCountOfType4096(int count) {
        countOfType4096 = count;
    }

    public int getFollowCount() {
        return countOfType1;
    }

    public int getCommentCount() {
        return countOfType4;
    }

    public int getLikeCount() {
        return countOfType4096;
    }

    /** the notice types asked for together as 1624 = 8 + 16 + 64 + 512 + 1024 */
    public int getNoticeCount() {
        return countOfType8 + countOfType16 + countOfType64 + countOfType512 + countOfType1024;
    }
}
