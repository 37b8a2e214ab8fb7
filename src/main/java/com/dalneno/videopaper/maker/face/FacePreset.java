/*
 * Describes one preset entry: faceType holds one of the constants here, which
 * FaceParamProvider.buildParamMap uses to choose a value table, plus name and icon resources,
 * checked and progress.
 */
package com.dalneno.videopaper.maker.face;

public class FacePreset {
        public static final int face_ori = 0;
        public static final int face_custom = 1;
        public static final int face_wanhong = 2;
        public static final int face_nvsheng = 3;
        public static final int face_keai = 4;
        public static final int face_jingzhi = 5;

        public boolean checked = false;
        public int nameRes;
        public int iconRes;
        public int progress = 0;
        public int faceType;
    }
