/*
 * Plain holder for one face filter row: a type from the constants 0 to 5, icon and name resources,
 * plus the selection flag and position that CustomFaceAdapter updates.
 */
package com.dalneno.videopaper.maker.face;

public class FaceFilter {
    public static final int face_ori = 0;
    public static final int face_custom = 1;
    public static final int face_wanhong = 2;
    public static final int face_nvsheng = 3;
    public static final int face_keai = 4;
    public static final int face_jingzhi = 5;

    public int type;
    public int iconRes;
    public int nameRes;
    public boolean selected = false;
    public int position = 0;

    public FaceFilter() {
    }
}
