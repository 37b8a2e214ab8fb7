package com.dalneno.videopaper.model;

/**
 * A user's access flags as the topic and record screens ask for them (flag 8, ACCESS_BANNED_WORDS,
 * means the user is muted).
 */
public class TopicItem extends AccessFlags {

    public TopicItem() {
    }

    /**
     * A copy of flags.
     */
    public TopicItem(AccessFlags flags) {
        if (flags == null) {
            return;
        }
        int[] all = {ACCESS_OFFICIAL, ACCESS_BANNED_WORDS, ACCESS_BANNED_COMMENT};
        for (int flag : all) {
            if (flags.isEnabled(flag)) {
                enable(flag);
            }
        }
    }

    public boolean hasFlag(int flag) {
        return isEnabled(flag);
    }
}
