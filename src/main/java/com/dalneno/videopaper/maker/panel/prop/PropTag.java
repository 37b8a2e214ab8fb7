/*
 * Plain holder for one tag's ids, name and description.
 */
package com.dalneno.videopaper.maker.panel.prop;

public class PropTag {
    public int tagId;

    public String tagName;

    public int catalogId;

    public String tagDesc;
}
