/*
 * Part of the content server stand-in (see ContentServer): the DIY requests of
 * request3.VideoRequest (library client; answers read as {"data": ...}): 4151 the DIY tab's
 * template categories with their templates, 4148 / 4032 template lists, 4022 a module's template.
 */
package videopaperserver;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import videopaperserver.ContentServer.Request;
import videopaperserver.ContentServer.Response;

import static videopaperserver.Lists.body;
import static videopaperserver.Lists.holds;
import static videopaperserver.Lists.is;
import static videopaperserver.Lists.page;
import static videopaperserver.Lists.split;
import static videopaperserver.Lists.text;
import static videopaperserver.Lists.where;

final class DiyTemplateHandlers {
    private DiyTemplateHandlers() {
    }

    static Response data(Object value) {
        JSONObject root = new JSONObject(true);
        root.put("data", value);
        return Response.ok(root.toJSONString());
    }

    /**
     * 4151: the DIY categories (categories of ProductType 42, top level), each with its templates
     * (CateId); a category of Type 4 (effects) gives them as its Effects too.
     */
    static Response categories(DataStore data, Request r) {
        JSONObject b = body(r);
        List<JSONObject> top = where(data.list("categories"), o -> is(o, "ProductType", "42") && o.getLongValue("ParentId") == 0);
        Lists.Page page = page(top, b);
        List<JSONObject> out = new java.util.ArrayList<>();
        for (JSONObject c : page.items) {
            JSONObject o = new JSONObject(true);
            o.putAll(c);
            List<JSONObject> templates = where(data.list("templates"), t -> is(t, "CateId", String.valueOf(c.get("Id"))));
            o.put("Templates", templates);
            if (is(c, "Type", "4")) {
                // an effects channel: its templates also as EffectInfo (effectId = the template's Id)
                List<JSONObject> effects = new java.util.ArrayList<>();
                for (JSONObject t : templates) {
                    effects.add(new JSONObject(true).fluentPutAll(t).fluentPut("EffectId", t.get("Id")));
                }
                o.put("Effects", effects);
            }
            out.add(o);
        }
        return data(out);
    }

    /** 4148 / 4032: templates of the asked ResTypes (and TagIds, Recommended), paged; TemplateList {hasNext, items}. */
    static Response templateList(DataStore data, Request r) {
        JSONObject b = body(r);
        List<String> types = split(text(b, "ResTypes"));
        List<String> tags = split(text(b, "TagIds"));
        List<JSONObject> all = where(data.list("templates"), t -> (types.isEmpty() || types.contains(text(t, "ResType")))
                && (tags.isEmpty() || holds(t, "TagId", "", tags))
                && (!"1".equals(text(b, "Recommended")) || t.getIntValue("Recommended") == 1));
        Lists.Page page = page(all, b);
        JSONObject list = new JSONObject(true);
        list.put("HasNext", page.more);
        list.put("Items", page.items);
        return data(list);
    }

    /** 4022 {ModuleId}: the template of a module. */
    static Response template(DataStore data, Request r) {
        JSONObject t = data.find("templates", "ModuleId", text(body(r), "ModuleId"));
        return t == null ? Response.fail(1, "no template in this module") : data(t);
    }
}
