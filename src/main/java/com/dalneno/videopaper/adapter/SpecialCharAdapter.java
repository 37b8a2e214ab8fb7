package com.dalneno.videopaper.adapter;

/**
 * The special characters of the nickname editor. SpecialCharItem is one entry: a character, or
 * (type 1) the name of a character group.
 */
public class SpecialCharAdapter {

    public static class SpecialCharItem {
        public static final int TYPE_CHAR = 0;
        public static final int TYPE_GROUP = 1;

        public String name;
        public int type = TYPE_CHAR;
    }
}
