package com.dalneno.videopaper.chat.model;

/**
 * One emoji of the panel: its image and the text ("[name]") that stands for it in a message.
 */
public class FaceItem {
    private final int resId;
    private final String faceText;

    public FaceItem(int resId, String faceText) {
        this.resId = resId;
        this.faceText = faceText;
    }

    public int getResId() {
        return resId;
    }

    public String getFaceText() {
        return faceText;
    }
}
