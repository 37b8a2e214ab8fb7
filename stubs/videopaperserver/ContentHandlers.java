/*
 * Part of the content server stand-in (see ContentServer): the handlers of the content list
 * requests (ContentApi's ThemeAction lists and singles, the themeaction video lists, the info
 * flows, topics, tags, categories, DIY templates, the business power lists). The data folder's
 * form is written in DATA.md.
 */
package videopaperserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import videopaperserver.ContentServer.Request;
import videopaperserver.ContentServer.Response;

import static videopaperserver.Lists.body;
import static videopaperserver.Lists.byDesc;
import static videopaperserver.Lists.contentList;
import static videopaperserver.Lists.holds;
import static videopaperserver.Lists.is;
import static videopaperserver.Lists.page;
import static videopaperserver.Lists.resList;
import static videopaperserver.Lists.split;
import static videopaperserver.Lists.text;
import static videopaperserver.Lists.where;

public class ContentHandlers {
    static final String THEME = "/action.ashx/ThemeAction/";
    static final String THEME_LOWER = "/action.ashx/themeaction/";

    /** The tables of the ranked wallpaper kinds by ResType (static, QQ/WeChat, moments cover, float). */
    static final Map<String, String> RANKED = new HashMap<>();

    static {
        RANKED.put("4", "statics");
        RANKED.put("80026", "qqwechat");
        RANKED.put("80033", "covers");
        RANKED.put("80034", "floats");
    }

    private final DataStore data;

    private ContentHandlers(DataStore data) {
        this.data = data;
    }

    public static void register(ContentServer server) {
        ContentHandlers h = new ContentHandlers(server.data);
        // videos (ContentApi lists bound to MediaItem)
        h.list(server, "4001", "videos", (b, all) -> byDesc(ofResType(all, b), "CreateTime"));
        h.list(server, "4002", "videos", (b, all) -> ofResType(withAny(all, "Tags", "TagId", text(b, "Tags")), b));
        h.list(server, "4004", "videos", (b, all) -> where(all, o -> holds(o, "PandaUid", "", split(text(b, "Authors")))));
        // ranks: a wallpaper kind's ResType from its own table (RANKED), any other from videos
        server.route(THEME + "4005", r -> h.answer(RANKED.getOrDefault(text(body(r), "ResType"), "videos"), r,
                (b, all) -> byDesc(withAny(withAny(RANKED.containsKey(text(b, "ResType")) ? all : ofResType(all, b), "Tags", "TagId",
                text(b, "Filter")), "Tags", "TagId", positive(text(b, "TagId"))), "PageView")));
        server.route(THEME + "4006", r -> h.answer("videos", r, (b, all) -> h.collection(withAny(all, "Tags", "TagId",
                positive(text(b, "TagId"))), text(b, "ResId"))));
        h.list(server, "4007", "videos", (b, all) -> where(ofResType(all, b), o -> o.getDoubleValue("PromationPrice") > 0));
        h.list(server, "4008", "videos", (b, all) -> where(ofResType(all, b), o -> o.getIntValue("VipFree") == 1));
        h.list(server, "4009", "videos", (b, all) -> where(ofResType(all, b), o -> is(o, "PandaUid", text(b, "Uid"))));
        server.route(THEME + "4010", h::topicVideosOrModule);
        h.list(server, "4011", "videos", (b, all) -> where(all, o -> split(text(b, "ResIds")).contains(String.valueOf(o.get("ResId")))));
        // the welfare centre's wallpapers to exchange for coins (DATA-account.md)
        h.list(server, "4013", "coin_wallpapers", (b, all) -> ofResType(all, b));
        // static wallpapers
        h.list(server, "4021", "statics", (b, all) -> newestIf(all, b, 1));
        // 4022 and 4032 are also request3.VideoRequest's template requests, told apart by their keys
        server.route(THEME + "4022", r -> body(r).containsKey("ModuleId") ? DiyTemplateHandlers.template(h.data, r) : h.byCategory("statics", r));
        h.list(server, "4023", "statics", (b, all) -> where(all, o -> o.containsKey("CateId")));
        h.list(server, "4024", "statics", (b, all) -> where(all, o -> is(o, "CollectionId", text(b, "CollectionId"))));
        // 4026: a collection's statics when ResId is a collection's Id (its More), else the static's category
        h.list(server, "4026", "statics", (b, all) -> h.data.find("collections", "Id", text(b, "ResId")) == null
                ? sameCategory(all, text(b, "ResId")) : h.collection(all, text(b, "ResId")));
        h.list(server, "4027", "statics", (b, all) -> where(all, o -> o.getIntValue("VipFree") == 1));
        h.single(server, "4028", "statics", "ResId");
        // QQ / WeChat wallpapers
        h.list(server, "4031", "qqwechat", (b, all) -> newestIf(all, b, 1));
        server.route(THEME + "4032", r -> body(r).containsKey("ResTypes") ? DiyTemplateHandlers.templateList(h.data, r) : h.byCategory("qqwechat", r));
        h.list(server, "4034", "qqwechat", (b, all) -> where(all, o -> o.getDoubleValue("PromationPrice") > 0));
        h.list(server, "4035", "qqwechat", (b, all) -> where(all, o -> o.getIntValue("VipFree") == 1));
        h.list(server, "4036", "qqwechat", (b, all) -> sameCategory(all, text(b, "ResId")));
        h.list(server, "4037", "qqwechat", (b, all) -> where(all, o -> is(o, "PandaUid", text(b, "Uid"))));
        h.single(server, "4038", "qqwechat", "ResId");
        // moments covers
        server.route(THEME + "4041", r -> body(r).containsKey("StatType") ? Response.ok("{}")
                : h.answer("covers", r, (b, all) -> b.getIntValue("SortType") == 2 ? byDesc(all, "DownloadCount") : all));
        h.list(server, "4042", "covers", (b, all) -> sameCategory(all, text(b, "ResId")));
        h.list(server, "4043", "covers", (b, all) -> where(all, o -> is(o, "SubjectId", text(b, "SubjectId"))));
        server.route(THEME + "4044", r -> h.byCategory("covers", r));
        h.single(server, "4045", "covers", "ResId");
        h.single(server, "4046", "covers", "ThemeId");
        // info flows of the wallpaper tab
        server.route(THEME + "4051", h::flow);
        // topics, tags, collections, categories
        server.route(THEME + "4061", h::topics);
        server.route(THEME + "4062", h::topicSections);
        h.list(server, "4063", "collections", (b, all) -> where(all, o -> is(o, "ModelType", text(b, "ModelType"))));
        server.route(THEME + "4064", r -> h.answer("tags", r, (b, all) -> ContentHandlers.sections(
                where(all, o -> is(o, "ResType", text(b, "ResType"))))));
        h.list(server, "4065", "collections", (b, all) -> where(all, o -> o.getIntValue("ResType") == 2));
        h.list(server, "4066", "categories", (b, all) -> where(ofProduct(all, b), o -> o.getLongValue("ParentId") == 0));
        server.route(THEME + "4067", r -> h.answer("categories", r, (b, all) -> h.withTags(where(all, o -> o.getLongValue("ParentId") == 0))));
        h.list(server, "4068", "tags", (b, all) -> where(ofProduct(all, b), o -> is(o, "ParentId", text(b, "ParentId"))));
        h.list(server, "4111", "categories", (b, all) -> where(ofProduct(all, b), o -> o.getLongValue("ParentId") == b.getLongValue("ParentId")));
        h.list(server, "4121", "categories", (b, all) -> where(ofProduct(all, b), o -> o.getLongValue("ParentId") == 0));
        h.list(server, "4122", "tags", (b, all) -> where(all, o -> is(o, "ParentId", text(b, "CataId"))));
        h.list(server, "4123", "templates", (b, all) -> where(all, o -> holds(o, "TagId", "", Collections.singleton(text(b, "TagId")))
                && (!b.containsKey("ResType") || is(o, "ResType", text(b, "ResType")))));
        // DIY templates and modules
        h.list(server, "4071", "templates", (b, all) -> where(all, o -> (b.getIntValue("ClassId") == 0 || is(o, "ClassId", text(b, "ClassId")))));
        h.list(server, "4072", "templates", (b, all) -> where(all, o -> is(o, "ModuleId", text(b, "ModuleId"))));
        h.list(server, "4073", "templates", (b, all) -> where(all, o -> is(o, "ThemeId", text(b, "ThemeId"))
                && (text(b, "ModuleId").isEmpty() || is(o, "ModuleId", text(b, "ModuleId")))));
        h.list(server, "4074", "templates", (b, all) -> where(all, o -> is(o, "ThemeId", text(b, "ThemeId"))
                && (text(b, "ModuleTypes").isEmpty() || holds(o, "ModuleType", "", split(text(b, "ModuleTypes"))))));
        h.list(server, "4075", "templates", (b, all) -> where(all, o -> is(o, "ModuleType", text(b, "ModuleType"))));
        // a template by its Id (ContentApi.getCommodityEnters(int, int), read as a template list)
        h.list(server, "4078", "templates", (b, all) -> where(all, o -> is(o, "Id", text(b, "Id"))));
        h.list(server, "4076", "moduleitems", (b, all) -> where(all, o -> is(o, "ModuleId", text(b, "ModuleId"))));
        server.route(THEME + "4080", h::moduleWorks);
        server.route(THEME + "4081", h::templateAudio);
        server.route(THEME + "4102", r -> Lists.object(h.data.find("dispatch", "Channel", text(body(r), "Channel")), "channel"));
        server.route(THEME + "4103", r -> Response.ok("{}"));
        // the themeaction video lists (ResList, RecordCount)
        server.route(THEME_LOWER + "4074", h::myVideos);
        server.route(THEME_LOWER + "4075", r -> h.answerRes(r, (b, all) -> where(all, o -> is(o, "PandaUid", text(b, "AuthorUid"))
                || holds(o, "PandaUid", "", split(text(b, "AuthorUids"))))));
        server.route(THEME_LOWER + "4084", r -> h.answerRes(r, (b, all) -> where(all, o -> is(o, "StarId", text(b, "StarId")))));
        // the videos of a tag named by its TagName (remote.ThemeApi.fetchTagResources; none named = all)
        server.route(THEME_LOWER + "4079", r -> h.answerRes(r, (b, all) -> text(b, "TagName").isEmpty() ? all
                : where(all, o -> holds(o, "Tags", "TagId", h.tagIds(text(b, "TagName"))))));
        // the music picker's lists (AudioListApi): 4021 the user's collection, 4017 recommended
        // (IsRecommend) or a rank (SortForMusic 1 collected, 2 used most), 4032 the music of a category's tags
        server.route(THEME_LOWER + "4021", r -> h.music(r, "ModuleList", (b, all) -> where(all,
                o -> holds(o, "CollectedBy", "", Collections.singleton(String.valueOf(Sessions.uid(h.data, r)))))));
        server.route(THEME_LOWER + "4017", r -> h.music(r, "ModuleList", (b, all) -> b.containsKey("IsRecommend")
                ? where(all, o -> o.getIntValue("Recommended") == 1) : byDesc(all, b.getIntValue("SortForMusic") == 1 ? "CollectCount" : "UseCount")));
        server.route(THEME_LOWER + "4032", r -> h.music(r, "ThemeList", (b, all) -> withAny(all, "TagId", "", text(b, "TagIds"))));
        // the DIY lists of request3.VideoRequest
        server.route(THEME + "4151", r -> DiyTemplateHandlers.categories(h.data, r));
        server.route(THEME + "4148", r -> DiyTemplateHandlers.templateList(h.data, r));
        // the business power lists (api4.BusinessApi: one path, told apart by the body keys)
        server.route("/action/businessaction/", h::business);
    }

    /** Picks the wanted objects of a kind for a request body. */
    interface Select {
        List<JSONObject> apply(JSONObject body, List<JSONObject> all);
    }

    void list(ContentServer server, String code, String kind, Select select) {
        server.route(THEME + code, r -> answer(kind, r, select));
    }

    Response answer(String kind, Request r, Select select) {
        JSONObject b = body(r);
        return contentList(page(select.apply(b, kind.equals("videos") ? videos() : kind.equals("floats") ? floats()
                : new ArrayList<>(data.list(kind))), b));
    }

    /** The floats, each with its Title (the video its detail opens) also as ResId (a rank opens by resId). */
    List<JSONObject> floats() {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject f : data.list("floats")) {
            out.add(new JSONObject(true).fluentPutAll(f).fluentPut("ResId", f.getOrDefault("ResId", f.get("Title"))));
        }
        return out;
    }

    /** The videos, each with its ResId also as Id (the lists that bind VideoInfo / a topic grid read id). */
    List<JSONObject> videos() {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject v : data.list("videos")) {
            out.add(withId(v));
        }
        return out;
    }

    Response answerRes(Request r, Select select) {
        JSONObject b = body(r);
        return resList(page(select.apply(b, videos()), b));
    }

    void single(ContentServer server, String code, String kind, String field) {
        server.route(THEME + code, r -> Lists.object(data.find(kind, field, text(body(r), field)), kind));
    }

    Response byCategory(String kind, Request r) {
        return answer(kind, r, (b, all) -> b.containsKey("CateId") ? where(all, o -> is(o, "CateId", text(b, "CateId")))
                : where(all, o -> is(o, "AlbumId", text(b, "AlbumId"))));
    }

    static List<JSONObject> ofResType(List<JSONObject> all, JSONObject b) {
        return b.getIntValue("ResType") <= 0 ? all : where(all, o -> is(o, "ResType", text(b, "ResType")));
    }

    static List<JSONObject> ofProduct(List<JSONObject> all, JSONObject b) {
        return where(all, o -> !b.containsKey("ProductType") || !o.containsKey("ProductType") || is(o, "ProductType", text(b, "ProductType")));
    }

    /** The objects holding any of the comma-separated values; all of them when none is asked. */
    static List<JSONObject> withAny(List<JSONObject> all, String field, String idField, String values) {
        List<String> wanted = split(values);
        return wanted.isEmpty() ? all : where(all, o -> holds(o, field, idField, wanted));
    }

    static String positive(String id) {
        try {
            return Long.parseLong(id) > 0 ? id : "";
        } catch (NumberFormatException e) {
            return id;
        }
    }

    static List<JSONObject> newestIf(List<JSONObject> all, JSONObject b, int sortType) {
        return b.getIntValue("SortType") == sortType ? byDesc(all, "CreateTime") : all;
    }

    /**
     * The videos of a collection (ResId = the collection's Id; its Tags name the videos, FlowTag
     * Id = ResId), in the collection's order; all given videos when the id names no collection.
     */
    List<JSONObject> collection(List<JSONObject> videos, String id) {
        JSONObject c = id.isEmpty() ? null : data.find("collections", "Id", id);
        if (c == null) {
            return videos;
        }
        List<JSONObject> out = new ArrayList<>();
        JSONArray tags = c.getJSONArray("Tags");
        for (int i = 0; tags != null && i < tags.size(); i++) {
            for (JSONObject v : videos) {
                if (is(v, "ResId", String.valueOf(tags.getJSONObject(i).get("Id")))) {
                    out.add(v);
                }
            }
        }
        return out;
    }

    /** The others of the category the given resource is in. */
    static List<JSONObject> sameCategory(List<JSONObject> all, String resId) {
        JSONObject of = null;
        for (JSONObject o : all) {
            if (is(o, "ResId", resId)) {
                of = o;
            }
        }
        if (of == null) {
            return new ArrayList<>();
        }
        String cate = String.valueOf(of.get("CateId"));
        return where(all, o -> is(o, "CateId", cate) && !is(o, "ResId", resId));
    }

    /** ThemeAction/4010: a topic's videos (TopicId), or one QQ/WeChat module at the root (ThemeId). */
    Response topicVideosOrModule(Request r) {
        JSONObject b = body(r);
        if (b.containsKey("ThemeId")) {
            return Lists.object(data.find("qqwechat", "ModuleId", text(b, "ThemeId")), "module");
        }
        List<JSONObject> videos = where(videos(), o -> holds(o, "TopicList", "TopicId", Collections.singleton(text(b, "TopicId"))));
        int sort = b.getIntValue("SortType");
        return contentList(page(sort == 1 ? byDesc(videos, "PageView") : sort == 2 ? byDesc(videos, "CreateTime") : videos, b));
    }

    /** ThemeAction/4051: the wallpaper tab's info flows, one kind per FlowType, each object wrapped as its flow item. */
    Response flow(Request r) {
        JSONObject b = body(r);
        String[][] types = {{"videos", "LiveBean"}, {"statics", "StaticBean"}, {"qqwechat", "QqWechatBean"},
                {"floats", "ForegroundBean"}, {"covers", "CircleCoverBean"}, {"combos", "Model"}};
        int type = b.getIntValue("FlowType");
        if (type < 1 || type > types.length) {
            return Response.fail(1, "no flow type " + type);
        }
        List<JSONObject> all = type == 1 ? videos() : data.list(types[type - 1][0]);
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).getIntValue("Index") == 0) {
                continue; // no card shape: not a flow object
            }
            JSONObject item = new JSONObject(true);
            // the flows size each card by index:count (its cover's width:height), given in the data
            item.put("Index", all.get(i).get("Index"));
            item.put("Count", all.get(i).get("Count"));
            item.put("FlowType", 1);
            item.put(types[type - 1][1], all.get(i));
            items.add(item);
        }
        return contentList(page(items, b));
    }

    /** ThemeAction/4061, three bodies: {Keyword} topics by name, {TopicId} one topic, {Type, page} topics of a type. */
    Response topics(Request r) {
        JSONObject b = body(r);
        List<JSONObject> all = data.list("topics");
        if (b.containsKey("Keyword")) {
            String key = text(b, "Keyword").toLowerCase();
            return contentList(page(where(all, o -> !key.isEmpty() && (text(o, "TopicName").toLowerCase().contains(key)
                    || text(o, "TopicDesc").toLowerCase().contains(key))), b));
        }
        if (b.containsKey("TopicId")) {
            return contentList(page(where(all, o -> is(o, "TopicId", text(b, "TopicId"))), b));
        }
        return contentList(page(where(all, o -> !b.containsKey("Type") || is(o, "Type", text(b, "Type"))), b));
    }

    /** ThemeAction/4062: the video tab's topic page, one section per topic with its first videos. */
    Response topicSections(Request r) {
        JSONObject b = body(r);
        List<JSONObject> sections = new ArrayList<>();
        for (JSONObject topic : data.list("topics")) {
            JSONObject s = new JSONObject(true);
            s.put("SectionType", topic.get("TopicId"));
            s.put("SectionTitle", topic.get("TopicName"));
            s.put("SectionOrder", 0);
            List<JSONObject> videos = where(videos(), o -> holds(o, "TopicList", "TopicId",
                    Collections.singleton(String.valueOf(topic.get("TopicId")))));
            s.put("SectionItems", videos.subList(0, Math.min(6, videos.size())));
            sections.add(s);
        }
        return contentList(page(sections, b));
    }

    /** A video as a MediaItem whose id is its ResId (the topic grid reads item.id). */
    static JSONObject withId(JSONObject video) {
        JSONObject o = new JSONObject(true);
        o.putAll(video);
        o.putIfAbsent("Id", video.get("ResId"));
        return o;
    }

    /** Tags as the FlowSection the tag lists bind (id, title, subtitle, iconUrl, coverUrl, tag). */
    static List<JSONObject> sections(List<JSONObject> tags) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : tags) {
            JSONObject s = new JSONObject(true);
            s.put("Id", t.get("TagId"));
            s.put("Title", t.get("TagName"));
            s.put("Subtitle", t.get("TagDesc"));
            s.put("IconUrl", t.get("IconUrl"));
            s.put("CoverUrl", t.get("CoverUrl"));
            s.put("Tag", t.get("TagName"));
            out.add(s);
        }
        return out;
    }

    /** Top categories each with its tags (ItemInfo.tags, TabInfo). */
    List<JSONObject> withTags(List<JSONObject> categories) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : categories) {
            JSONObject o = new JSONObject(true);
            o.putAll(c);
            o.put("Tags", where(data.list("tags"), t -> is(t, "ParentId", String.valueOf(c.get("Id")))));
            out.add(o);
        }
        return out;
    }

    /** ThemeAction/4080: a template module's works (videos made with it), paged, with its use count. */
    Response moduleWorks(Request r) {
        JSONObject b = body(r);
        String moduleId = text(b, "ModuleId");
        List<JSONObject> works = where(videos(), o -> is(o, "ModuleId", moduleId));
        Lists.Page page = page(b.getIntValue("SortType") == 1 ? byDesc(works, "PageView") : byDesc(works, "CreateTime"), b);
        JSONObject root = new JSONObject(true);
        root.put("Id", moduleId);
        root.put("UseCount", page.total);
        root.put("HasNext", page.more);
        root.put("Works", page.items);
        return Response.ok(root.toJSONString());
    }

    /** ThemeAction/4081: the music of a template (the template's AudioId). */
    Response templateAudio(Request r) {
        JSONObject template = data.find("templates", "Id", text(body(r), "TemplateId"));
        if (template == null || !template.containsKey("AudioId")) {
            return Response.fail(1, "no music for this template");
        }
        return Lists.object(data.find("music", "Id", template.get("AudioId")), "music");
    }

    /**
     * A music picker list: the picked music in the names AudioListApi reads (ModuleId or ThemeId =
     * Id, Icon = IconUrl, VideoTimeLength = Duration, IsCollect for the session's user), RecordCount.
     */
    Response music(Request r, String array, Select select) {
        JSONObject b = body(r);
        String uid = String.valueOf(Sessions.uid(data, r));
        Lists.Page page = page(select.apply(b, new ArrayList<>(data.list("music"))), b);
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject m : page.items) {
            JSONObject o = new JSONObject(true).fluentPutAll(m);
            o.put(array.equals("ThemeList") ? "ThemeId" : "ModuleId", m.get("Id"));
            o.put("Icon", m.get("IconUrl"));
            o.put("VideoTimeLength", m.get("Duration"));
            o.put("IsCollect", holds(m, "CollectedBy", "", Collections.singleton(uid)) ? 1 : 0);
            items.add(o);
        }
        return Response.ok(new JSONObject(true).fluentPut(array, items).fluentPut("RecordCount", page.total).toJSONString());
    }

    /** The TagIds of the tags of this name. */
    List<String> tagIds(String name) {
        List<String> ids = new ArrayList<>();
        for (JSONObject t : where(data.list("tags"), o -> is(o, "TagName", name))) {
            ids.add(String.valueOf(t.get("TagId")));
        }
        return ids;
    }

    /** themeaction/4074: the signed-in user's own videos (ResStatus when given). */
    Response myVideos(Request r) {
        String uid = Sessions.uid(data, r);
        if (uid == null) {
            return Response.fail(8, "not signed in");
        }
        return answerRes(r, (b, all) -> where(all, o -> is(o, "PandaUid", uid)
                && (!b.containsKey("ResStatus") || is(o, "ResStatus", text(b, "ResStatus")))));
    }

    /** /action/businessaction/: BusinessApi's five requests, told apart by the body keys. */
    Response business(Request r) {
        JSONObject b = body(r);
        List<JSONObject> users = data.list("users");
        JSONObject root = new JSONObject(true);
        List<JSONObject> list = new ArrayList<>();
        if (b.containsKey("utype")) {
            // fetchUidList: the users having this power
            for (JSONObject u : where(users, o -> holds(o, "PowerTypes", "", Collections.singleton(text(b, "utype"))))) {
                list.add(entry("uid", u.get("userid")));
            }
        } else if (b.containsKey("uids") && b.containsKey("powertype")) {
            // queryPowerUsers: whether each asked user has the power
            for (String uid : split(text(b, "uids"))) {
                JSONObject u = data.find("users", "userid", uid);
                JSONObject e = entry("uid", uid);
                e.put("haspower", u != null && holds(u, "PowerTypes", "", Collections.singleton(text(b, "powertype"))) ? 1 : 0);
                list.add(e);
            }
        } else if (b.containsKey("uids") && b.containsKey("myuid")) {
            // fetchFollowStatus: 1 when myuid follows the user
            for (String uid : split(text(b, "uids"))) {
                JSONObject e = entry("uid", uid);
                e.put("followstatus", Sessions.follows(data, text(b, "myuid"), uid) ? 1 : 0);
                list.add(e);
            }
        } else {
            return Response.fail(1, "business request not served: " + b.keySet());
        }
        root.put("list", list);
        return Response.ok(root.toJSONString());
    }

    static JSONObject entry(String key, Object value) {
        JSONObject o = new JSONObject(true);
        o.put(key, value);
        return o;
    }
}
