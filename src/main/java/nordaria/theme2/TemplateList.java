/*
 * A page of TemplateBean items, which JsonParser's theme parsers create and then append to.
 */
package nordaria.theme2;

import com.dalneno.videopaper.maker.template.adapter.TemplateBean;

import java.util.ArrayList;

public class TemplateList {
    public boolean hasNext = false;
    public ArrayList<TemplateBean> items = new ArrayList<>();
}
