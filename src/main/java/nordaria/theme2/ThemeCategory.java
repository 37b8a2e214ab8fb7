/*
 * Describes one category built by JsonParser.parseCategory: an id, a name, a ChannelType decoded
 * from an integer code, and a template or effect list. setType turns the server code into an enum
 * constant through a fixed switch. The parser reads getType back to decide which list to fill, so
 * setType must run before that check.
 */
package nordaria.theme2;

import com.dalneno.videopaper.activity.effects.EffectInfo;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;

import java.util.ArrayList;

public class ThemeCategory {
    /**
     * Stored as a long but set only from an int.
     */
    private long id;
    private String name;
    private ChannelType type;
    /**
     * JsonParser sets this list or effects depending on the type, not both. Whichever is not set
     * stays null.
     */
    private ArrayList<TemplateBean> templates;
    private ArrayList<EffectInfo> effects;

    public long getId() {
        return id;
    }

    public void setId(int value) {
        id = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public ChannelType getType() {
        return type;
    }

    /**
     * Codes 1, 2, 4, 5 and 6 map to the constant with the same value. Any other code, such as 0, 3
     * or 7, becomes TYPE_TOPIC, whose value is 3. Until this runs, type is null.
     */
    public void setType(int value) {
        switch (value) {
            case 1:
                type = ChannelType.TYPE_STATIC;
                break;
            case 2:
                type = ChannelType.TYPE_DYNAMIC;
                break;
            case 4:
                type = ChannelType.TYPE_EFFECT;
                break;
            case 5:
                type = ChannelType.TYPE_COOLALBUM;
                break;
            case 6:
                type = ChannelType.TYPE_TEMPLATE_WORKS_COLLECTION;
                break;
            default:
                type = ChannelType.TYPE_TOPIC;
                break;
        }
    }

    public ArrayList<TemplateBean> getTemplates() {
        return templates;
    }

    public void setTemplates(ArrayList<TemplateBean> value) {
        templates = value;
    }

    public ArrayList<EffectInfo> getEffects() {
        return effects;
    }

    public void setEffects(ArrayList<EffectInfo> value) {
        effects = value;
    }

    public enum ChannelType {
        TYPE_STATIC(1),
        TYPE_DYNAMIC(2),
        TYPE_TOPIC(3),
        TYPE_EFFECT(4),
        TYPE_COOLALBUM(5),
        TYPE_TEMPLATE_WORKS_COLLECTION(6);

        private int value;

        private ChannelType(int value) {
            this.value = value;
        }

        /**
         * For constants set by setType, this returns the code that produced them, except for codes
         * that fell to TYPE_TOPIC, which all return 3.
         */
        public int getValue() {
            return value;
        }
    }
}
