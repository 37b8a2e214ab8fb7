/*
 * Builds the fixed list of template items and keeps the latest list so a template can be looked up
 * by id afterwards. buildTemplates always starts with a type-none item and ends with three front
 * items that point at video files under TemplateLoaderImpl.templateDir. The blur, repeat and cover
 * items appear only when a type other than TYPE_NONE is requested. Each build replaces the stored
 * list, which getTemplate then searches.
 */
package com.dalneno.videopaper.maker.template;

import com.dalneno.videopaper.maker.template.adapter.TemplateItem;
import com.dalneno.videomaker.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Desc: Repository to store and manage templates.
 */

public class TemplateRepository {

    /**
     * Type codes stored in TemplateItem.type; TYPE_FRONT also serves as the id of the first front
     * item.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_BLUR = 1;
    public static final int TYPE_REPEAT = 2;
    public static final int TYPE_COVER = 3;
    public static final int TYPE_FRONT = 4;

    public static TemplateRepository INSTANCE = new TemplateRepository();

    ArrayList<TemplateItem> templates = new ArrayList<>();
    private TemplateRepository() {
    }

    public static TemplateRepository getInstance() {
        return INSTANCE;
    }

    /**
     * Linear search of the list from the latest build; returns null when no item has that id,
     * including before any build, while the list is still empty.
     */
    public TemplateItem getTemplate(int id) {
        Iterator<TemplateItem> iterator = templates.iterator();
        while (iterator.hasNext()) {
            TemplateItem item = iterator.next();
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }

    /**
     * For defaultTemplate TYPE_NONE the ids are 0, 4, 5, 6; for any other value they are 0 through
     * 6, so ids do not always match list positions.
     */
    public List<TemplateItem> buildTemplates(String waterMark, int defaultTemplate) {

        ArrayList<TemplateItem> frontTemplateItems = new ArrayList<>();

        TemplateItem item1 = new TemplateItem();
        item1.id = 0;
        item1.type = TYPE_NONE;
        frontTemplateItems.add(item1);

        if (defaultTemplate != TYPE_NONE) {
            TemplateItem item2 = new TemplateItem();
            item2.id = 1;
            item2.type = TYPE_BLUR;
            frontTemplateItems.add(item2);

            TemplateItem item3 = new TemplateItem();
            item3.id = 2;
            item3.type = TYPE_REPEAT;
            frontTemplateItems.add(item3);

            TemplateItem item4 = new TemplateItem();
            item4.id = 3;
            item4.type = TYPE_COVER;
            frontTemplateItems.add(item4);
        }

        TemplateItem item05 = new TemplateItem();
        item05.id = TYPE_FRONT;
        item05.type = TYPE_FRONT;
        item05.path = TemplateLoaderImpl.templateDir + "模板04.mp4";
        item05.previewRes = R.drawable.maker_t_04;
        item05.ratio = 1.0f;
        item05.alpha = 0.3f;
        item05.tintColors = new float[] { 0.11f, 0.19f, 0.95f };
        frontTemplateItems.add(item05);

        TemplateItem item01 = new TemplateItem();
        item01.id = TYPE_FRONT + 1;
        item01.type = TYPE_FRONT;
        item01.path = TemplateLoaderImpl.templateDir + "模板14-2.mp4";
        item01.previewRes = R.drawable.maker_t_14;
        item01.ratio = 1.0f;
        item01.alpha = 0.3f;
        item01.tintColors = new float[] { 0.11f, 0.19f, 0.95f };
        frontTemplateItems.add(item01);

        TemplateItem item02 = new TemplateItem();
        item02.id = TYPE_FRONT + 2;
        item02.type = TYPE_FRONT;
        item02.path = TemplateLoaderImpl.templateDir + "模板06.mp4";
        item02.previewRes = R.drawable.maker_t_06;
        item02.ratio = 1.0f;
        item02.alpha = 0.3f;
        item02.tintColors = new float[] { 0.11f, 0.95f, 0.11f };
        frontTemplateItems.add(item02);


        // Replacing the field rather than appending keeps getTemplate in step with the list just
        // returned to the receiver.
        this.templates = frontTemplateItems;
        return frontTemplateItems;
    }
}
