/*
 * Plain holder for one template cell; TemplateRepository fills its public fields and
 * TemplateAdapter reads them.
 */
package com.dalneno.videopaper.maker.template.adapter;

public class TemplateItem {
    public int  id;
    public int  type;
    public float ratio;

    public float[] tintColors;
    public float   alpha;
    public String  path;           // 本地绝对路径
    public int     previewRes; // 预览图
}
