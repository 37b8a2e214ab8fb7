/*
 * Single-method contract for any object that supplies a thumbnail URL.
 */
package com.dalneno.corelib.bean;

public interface ThumbProvider {

    public String getThumbUrl();

}
