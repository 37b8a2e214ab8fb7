/*
 * Part of the content server stand-in (see ContentServer): what a user does with a resource.
 * Video detail (themeaction/4076, relation businessaction/1077), likes (1025),
 * comments (list 1021, post 1022, delete 1023, upvote 1082; a comment on someone's video is also
 * a message to its author), search (ThemeAction/4012, 4033, 4025, 4077,
 * businessaction/1081, 1085), files and web pages from the data folder (files/, pages/), and
 * publishing (ThemeAction/4083 text check, wallpaperaction/7064 file info, 7003 sections; a
 * finished video goes into the kind "videos", so it shows in the lists).
 */
package videopaperserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import videopaperserver.ContentServer.Request;
import videopaperserver.ContentServer.Response;

public final class InteractionHandlers {
    static final String THEME = "/action.ashx/ThemeAction/";
    static final String THEME_LOWER = "/action.ashx/themeaction/";
    static final String BUSINESS = "/action/businessaction/";
    static final String WALLPAPER = "/action.ashx/wallpaperaction/";

    /** Text fields a search keyword is looked for in (names, descriptions, nicknames). */
    static final String[] SEARCHED = {"ResName", "ResDesc", "NickName", "Name", "Title", "Subtitle",
            "Description", "Desc", "Author", "TopicName", "TopicDesc", "nickname", "signature"};

    /** Size of one upload section the server asks for. */
    static final int SECTION_SIZE = 64 * 1024;

    private InteractionHandlers() {
    }

    public static void register(ContentServer server) {
        DataStore data = server.data;

        // ---- video detail
        server.route(THEME_LOWER + "4076", r -> {
            List<String> ids = split(text(body(r), "ResIds"));
            if (ids.isEmpty()) {
                return Response.fail(1, "ResIds missing");
            }
            List<JSONObject> found = new ArrayList<>();
            for (String id : ids) {
                JSONObject v = data.find("videos", "ResId", id);
                if (v != null) {
                    // the readers keep only public videos (ResStatus 1); one stored without is public
                    found.add(new JSONObject(true).fluentPutAll(v).fluentPut("ResStatus", v.getIntValue("ResStatus") == 0 ? 1 : v.get("ResStatus")));
                }
            }
            return Response.ok(new JSONObject().fluentPut("ResList", found).fluentPut("RecordCount", found.size()).toJSONString());
        });
        server.route(BUSINESS + "1077", r -> {
            JSONObject b = body(r);
            long me = b.getLongValue("myuid");
            long uid = b.getLongValue("uid");
            if (uid == 0) {
                return Response.fail(1, "uid missing");
            }
            JSONObject user = user(data, uid);
            JSONObject answer = new JSONObject();
            answer.put("followed", count(data.list("follows"), "touid", uid));
            answer.put("following", count(data.list("follows"), "uid", uid));
            boolean iFollow = follows(data, me, uid);
            answer.put("hasfollow", iFollow ? (follows(data, uid, me) ? 2 : 1) : 0);
            answer.put("commentlimit", user == null ? 0 : user.getIntValue("CommentLimit"));
            answer.put("hasupvote", b.containsKey("resid") && liked(data, me, b.getString("resid")) ? 1 : 0);
            answer.put("issuperuser", user == null ? 0 : user.getIntValue("IsSuperUser"));
            answer.put("isauthuser", user == null ? 0 : user.getIntValue("IsAuthUser"));
            answer.put("isgooduser", user == null ? 0 : user.getIntValue("IsGoodUser"));
            return Response.ok(answer.toJSONString());
        });

        // ---- likes of a video: action 1 likes, 2 takes the like back; the video's Dignum follows
        server.route(BUSINESS + "1025", r -> {
            JSONObject b = body(r);
            long uid = b.getLongValue("uid");
            String poid = text(b, "poid");
            JSONObject video = data.find("videos", "ResId", poid);
            if (uid <= 0) {
                return Response.fail(1, "not signed in");
            }
            if (video == null) {
                return Response.fail(2, "no such video: " + poid);
            }
            int action = b.getIntValue("action");
            boolean had = liked(data, uid, poid);
            if (action == 1) {
                if (had) {
                    return Response.fail(1025002, "already liked");
                }
                data.add("likes", new JSONObject().fluentPut("uid", uid).fluentPut("poid", poid));
            } else if (action == 2) {
                if (had) {
                    data.list("likes").removeIf(o -> o.getLongValue("uid") == uid && poid.equals(o.getString("poid")));
                    data.save("likes");
                }
            } else {
                return Response.fail(3, "unknown action " + action);
            }
            // the stored count goes up or down by one (a served video keeps the likes it came with)
            video.put("Dignum", Math.max(0, video.getIntValue("Dignum") + (action == 1 ? 1 : had ? -1 : 0)));
            data.save("videos");
            return Response.ok("{}");
        });

        // ---- comments
        server.route(BUSINESS + "1021", r -> {
            JSONObject b = body(r);
            String poid = text(b, "poid");
            long me = sessionUid(data, r);
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject c : data.list("comments")) {
                if (poid.equals(c.getString("poid"))) {
                    all.add(c);
                }
            }
            all.sort((x, y) -> Long.compare(y.getLongValue("commenttimestamp"), x.getLongValue("commenttimestamp")));
            List<JSONObject> page = new ArrayList<>();
            for (JSONObject c : range(all, b)) {
                JSONObject out = c.clone();
                JSONArray upvoters = c.getJSONArray("upvoters");
                out.remove("upvoters");
                out.put("upvotecount", upvoters == null ? 0 : upvoters.size());
                out.put("isupvote", upvoters != null && upvoters.contains(String.valueOf(me)) ? 1 : 0);
                page.add(out);
            }
            return Response.ok(new JSONObject().fluentPut("count", all.size()).fluentPut("list", page).toJSONString());
        });
        server.route(BUSINESS + "1022", r -> {
            JSONObject b = body(r);
            long uid = b.getLongValue("uid");
            String poid = text(b, "poid");
            String content = text(b, "content");
            JSONObject video = data.find("videos", "ResId", poid);
            if (uid <= 0) {
                return Response.fail(1, "not signed in");
            }
            if (video == null) {
                return Response.fail(2, "no such video: " + poid);
            }
            if (content.isEmpty()) {
                return Response.fail(3, "empty comment");
            }
            JSONObject author = user(data, uid);
            long now = System.currentTimeMillis();
            long id = 1;
            for (JSONObject c : data.list("comments")) {
                id = Math.max(id, c.getLongValue("commentid") + 1);
            }
            JSONObject comment = new JSONObject(true);
            comment.put("commentid", id);
            comment.put("poid", poid);
            comment.put("commentpandauid", uid);
            comment.put("nickname", author == null ? "" : author.getString("nickname"));
            comment.put("faceicon", author == null ? "" : author.getString("faceicon"));
            comment.put("commentcontent", content);
            comment.put("commenttimestamp", now);
            comment.put("commenttimestext", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date(now)));
            comment.put("upvoters", new JSONArray());
            long touid = b.getLongValue("touid");
            if (b.getLongValue("parentid") > 0 && touid > 0) {
                JSONObject to = user(data, touid);
                comment.put("parentid", b.getLongValue("parentid"));
                comment.put("topandauid", touid);
                comment.put("tounickname", to == null ? "" : to.getString("nickname"));
                comment.put("toufaceicon", to == null ? "" : to.getString("faceicon"));
            }
            data.add("comments", comment);
            video.put("CommentNum", video.getIntValue("CommentNum") + 1);
            data.save("videos");
            long owner = video.getLongValue("PandaUid");
            if (owner > 0 && owner != uid) {
                long messageId = 1;
                for (JSONObject m : data.list("messages")) {
                    messageId = Math.max(messageId, m.getLongValue("messageid") + 1);
                }
                JSONObject message = new JSONObject(true);
                message.put("messageid", messageId);
                message.put("touid", owner);
                message.put("bussinesstype", 4096);
                message.put("messagetitle", "");
                message.put("messagecontent", content);
                message.put("smallresourceicon", video.getString("IconUrl"));
                message.put("readstatus", 0);
                message.put("messagetime", now);
                message.put("messagetimetext", comment.getString("commenttimestext"));
                message.put("resid", poid);
                message.put("commentid", id);
                message.put("list", new JSONArray().fluentAdd(new JSONObject(true).fluentPut("userid", uid)
                        .fluentPut("nickname", comment.get("nickname")).fluentPut("faceicon", comment.get("faceicon"))));
                data.add("messages", message);
            }
            return Response.ok(new JSONObject().fluentPut("commentid", id).toJSONString());
        });
        server.route(BUSINESS + "1023", r -> {
            JSONObject b = body(r);
            long uid = b.getLongValue("uid");
            String poid = text(b, "poid");
            JSONObject comment = comment(data, poid, b.getLongValue("commentid"));
            if (comment == null) {
                return Response.fail(2, "no such comment");
            }
            JSONObject video = data.find("videos", "ResId", poid);
            boolean own = uid > 0 && (comment.getLongValue("commentpandauid") == uid
                    || (video != null && video.getLongValue("PandaUid") == uid));
            if (!own) {
                return Response.fail(4, "not your comment");
            }
            data.list("comments").remove(comment);
            data.save("comments");
            if (video != null) {
                video.put("CommentNum", Math.max(0, video.getIntValue("CommentNum") - 1));
                data.save("videos");
            }
            return Response.ok("{}");
        });
        server.route(BUSINESS + "1082", r -> {
            JSONObject b = body(r);
            long me = sessionUid(data, r);
            JSONObject comment = comment(data, text(b, "poid"), b.getLongValue("commentid"));
            if (me <= 0) {
                return Response.fail(1, "not signed in");
            }
            if (comment == null) {
                return Response.fail(2, "no such comment");
            }
            JSONArray upvoters = comment.getJSONArray("upvoters");
            if (upvoters == null) {
                upvoters = new JSONArray();
                comment.put("upvoters", upvoters);
            }
            int action = b.getIntValue("action");
            if (action == 1) {
                if (upvoters.contains(String.valueOf(me))) {
                    return Response.fail(1082002, "already upvoted");
                }
                upvoters.add(String.valueOf(me));
            } else if (action == 2) {
                upvoters.remove(String.valueOf(me));
            } else {
                return Response.fail(3, "unknown action " + action);
            }
            data.save("comments");
            return Response.ok("{}");
        });

        // ---- search: the keyword in names, descriptions and nicknames
        server.route(THEME + "4012", r -> search(data, "videos", "ResList", body(r)));
        server.route(THEME + "4033", r -> search(data, "qqwechat", "List", body(r)));
        server.route(THEME + "4025", r -> search(data, "statics", "List", body(r)));
        server.route(THEME + "4077", r -> search(data, "templates", "List", body(r)));
        server.route(BUSINESS + "1081", r -> {
            JSONObject b = body(r);
            String key = text(b, "searchkey");
            if (key.isEmpty()) {
                return Response.fail(1, "searchkey missing");
            }
            long me = sessionUid(data, r);
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject u : data.list("users")) {
                if (matches(u, key)) {
                    all.add(userRow(data, u, me));
                }
            }
            return Response.ok(new JSONObject().fluentPut("count", all.size()).fluentPut("list", range(all, b)).toJSONString());
        });
        server.route(BUSINESS + "1085", r -> {
            JSONObject b = body(r);
            List<String> types = split(text(b, "powertypes"));
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject u : data.list("users")) {
                if (holdsAny(u.get("PowerTypes"), types)) {
                    JSONObject row = userRow(data, u, b.getLongValue("myuid"));
                    row.put("followcount", row.get("followedcount"));
                    row.put("workcount", count(data.list("videos"), "PandaUid", u.getLongValue("userid")));
                    row.put("isauthuser", u.getIntValue("IsAuthUser"));
                    row.put("issuperuser", u.getIntValue("IsSuperUser"));
                    all.add(row);
                }
            }
            return Response.ok(new JSONObject().fluentPut("totalcount", all.size()).fluentPut("list", range(all, b)).toJSONString());
        });
        // ---- files and web pages of the data folder (any path not routed: pages/<path>, "/" its
        // index.html); a missing one is a 404
        server.routePrefix("/files/", r -> file(new File(data.dir, "files"), r.path.substring("/files/".length()), r));
        server.routePrefix("/", r -> file(new File(data.dir, "pages"), r.path.equals("/") ? "index.html" : r.path.substring(1), r));

        // ---- publishing
        server.route(THEME + "4083", r -> {
            String text = text(body(r), "Text");
            String reason = "";
            for (JSONObject w : data.list("bannedwords")) {
                String word = w.getString("Word");
                if (word != null && !word.isEmpty() && text.contains(word)) {
                    reason = "contains \"" + word + "\"";
                    break;
                }
            }
            return Response.ok(new JSONObject().fluentPut("Reason", reason).toJSONString());
        });
        server.route(WALLPAPER + "7064", r -> {
            JSONObject b = body(r);
            long uid = sessionUid(data, r);
            long total = b.getLongValue("TotalBytes");
            if (uid <= 0) {
                return Response.fail(1, "not signed in");
            }
            if (total <= 0 || text(b, "FileMd5").isEmpty()) {
                return Response.fail(2, "no file");
            }
            if (!text(b, "ParentFileId").isEmpty() && data.find("uploads", "FileId", text(b, "ParentFileId")) == null) {
                return Response.fail(3, "no such parent file");
            }
            JSONObject upload = b.clone();
            upload.put("FileId", "F" + (data.list("uploads").size() + 1));
            upload.put("Uid", uid);
            upload.put("SegSize", SECTION_SIZE);
            upload.put("TotalSec", (int) ((total + SECTION_SIZE - 1) / SECTION_SIZE));
            upload.put("Received", new JSONArray());
            upload.put("Host", r.header("Host"));
            data.add("uploads", upload);
            return Response.ok(new JSONObject().fluentPut("FileId", upload.get("FileId"))
                    .fluentPut("SegSize", SECTION_SIZE).fluentPut("TotalSec", upload.get("TotalSec"))
                    .fluentPut("QueryInterval", 0).fluentPut("ExtraUploadInfo", upload.get("FileId")).toJSONString());
        });
        server.route(WALLPAPER + "7003", r -> {
            JSONObject upload = data.find("uploads", "FileId", r.header("FileId"));
            if (upload == null) {
                return Response.fail(1, "no such file: " + r.header("FileId"));
            }
            int secNo = Integer.parseInt(r.header("SecNo"));
            if (secNo < 0 || secNo >= upload.getIntValue("TotalSec")) {
                return Response.fail(2, "no section " + secNo);
            }
            if (!md5(r.body).equalsIgnoreCase(r.header("SecMd5")) || r.body.length != Integer.parseInt(r.header("SecLength"))) {
                return Response.fail(3, "section " + secNo + " arrived damaged");
            }
            File parts = new File(data.dir, "uploads/" + upload.getString("FileId"));
            parts.mkdirs();
            Files.write(new File(parts, String.valueOf(secNo)).toPath(), r.body);
            JSONArray received = upload.getJSONArray("Received");
            if (!received.contains(secNo)) {
                received.add(secNo);
            }
            data.save("uploads");
            if (received.size() == upload.getIntValue("TotalSec")) {
                String failure = finish(data, upload, parts);
                if (failure != null) {
                    return Response.fail(4, failure);
                }
            }
            return Response.ok("{}");
        });
    }

    /** All sections are in: the file goes to files/, and a video is published (or a cover set). */
    static String finish(DataStore data, JSONObject upload, File parts) throws IOException {
        String name = upload.getString("FileId") + "." + (text(upload, "Format").isEmpty() ? "bin" : text(upload, "Format"));
        File target = new File(data.dir, "files/" + name);
        target.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(target, "rw")) {
            out.setLength(0);
            for (int i = 0; i < upload.getIntValue("TotalSec"); i++) {
                out.write(Files.readAllBytes(new File(parts, String.valueOf(i)).toPath()));
            }
        }
        if (target.length() != upload.getLongValue("TotalBytes") || !md5(Files.readAllBytes(target.toPath())).equalsIgnoreCase(upload.getString("FileMd5"))) {
            target.delete();
            return "file does not match its md5";
        }
        String url = "http://" + upload.getString("Host") + "/files/" + name;
        upload.put("Url", url);
        String parent = text(upload, "ParentFileId");
        if (!parent.isEmpty()) {
            // a cover of a video: the video's icons
            JSONObject video = data.find("videos", "FileId", parent);
            if (video != null) {
                video.put("IconUrl", url);
                video.put("SmallIcon", url);
                data.save("videos");
            }
            data.save("uploads");
            return null;
        }
        long resId = 1;
        for (JSONObject v : data.list("videos")) {
            resId = Math.max(resId, v.getLongValue("ResId") + 1);
        }
        JSONObject author = user(data, upload.getLongValue("Uid"));
        JSONObject video = new JSONObject(true);
        video.put("ResId", resId);
        video.put("ResName", upload.getString("Name"));
        video.put("ResDesc", upload.getString("Desc"));
        video.put("ResType", upload.getIntValue("ResType"));
        video.put("PreviewUrl", url);
        video.put("DownloadUrl", url);
        video.put("IconUrl", "");
        video.put("SmallIcon", "");
        video.put("Md5", upload.getString("FileMd5"));
        video.put("ResSize", upload.getLongValue("TotalBytes"));
        video.put("PandaUid", upload.getLongValue("Uid"));
        video.put("NickName", author == null ? "" : author.getString("nickname"));
        video.put("FaceIcon", author == null ? "" : author.getString("faceicon"));
        video.put("PageView", 0);
        video.put("Dignum", 0);
        video.put("CommentNum", 0);
        video.put("ResStatus", upload.getIntValue("IsOpen") == 0 && upload.containsKey("IsOpen") ? 6 : 1);
        JSONArray topics = new JSONArray();
        for (String topicId : split(text(upload, "TopicIds"))) {
            JSONObject topic = data.find("topics", "TopicId", topicId);
            if (topic != null) {
                topics.add(new JSONObject(true).fluentPut("TopicId", topic.get("TopicId")).fluentPut("TopicName", topic.get("TopicName")));
            }
        }
        video.put("TopicList", topics);
        video.put("CreateTime", System.currentTimeMillis());
        video.put("FileId", upload.getString("FileId"));
        data.add("videos", video);
        upload.put("ResId", resId);
        data.save("uploads");
        return null;
    }

    /** A search of one kind, answered in the ContentApi list form (first array, TotalCount, HasNext). */
    static Response search(DataStore data, String kind, String arrayName, JSONObject b) {
        String key = text(b, "Keyword");
        if (key.isEmpty()) {
            return Response.fail(1, "Keyword missing");
        }
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject o : data.list(kind)) {
            if (matches(o, key) && (!b.containsKey("ResType") || !o.containsKey("ResType") || text(b, "ResType").equals(text(o, "ResType")))
                    && o.getIntValue("ResStatus") != 6 && o.getIntValue("ResStatus") >= 0) {
                all.add(o);
            }
        }
        int size = b.getIntValue("PageSize");
        int index = Math.max(1, b.getIntValue("PageIndex"));
        int from = size <= 0 ? 0 : Math.min(all.size(), (index - 1) * size);
        int to = size <= 0 ? all.size() : Math.min(all.size(), from + size);
        return Response.ok(contentList(arrayName, all.subList(from, to), all.size(), to < all.size()));
    }

    static String contentList(String arrayName, List<JSONObject> items, int total, boolean more) {
        return new JSONObject(true).fluentPut(arrayName, items).fluentPut("TotalCount", total)
                .fluentPut("HasNext", more ? 1 : 0).toJSONString();
    }

    static boolean matches(JSONObject o, String keyword) {
        String key = keyword.toLowerCase(Locale.ROOT);
        for (String field : SEARCHED) {
            String value = o.getString(field);
            if (value != null && value.toLowerCase(Locale.ROOT).contains(key)) {
                return true;
            }
        }
        return false;
    }

    /** A user in the form of the PO user lists (uid, nickname, faceicon, signature ...). */
    static JSONObject userRow(DataStore data, JSONObject u, long me) {
        long uid = u.getLongValue("userid");
        JSONObject row = new JSONObject(true);
        row.put("uid", uid);
        row.put("nickname", u.getString("nickname"));
        row.put("faceicon", u.getString("faceicon"));
        row.put("signature", u.getString("signature"));
        row.put("sex", u.getIntValue("sex"));
        row.put("following", follows(data, me, uid) ? 1 : 0);
        row.put("issubscribe", follows(data, me, uid));
        row.put("followedcount", count(data.list("follows"), "touid", uid));
        return row;
    }

    /** The user a request comes from, by its SessionId header (kind "sessions": {SessionId, userid}). */
    static long sessionUid(DataStore data, Request r) {
        String session = r.header("SessionId");
        if (session == null || session.isEmpty()) {
            return 0;
        }
        JSONObject o = data.find("sessions", "SessionId", session);
        return o == null ? 0 : o.getLongValue("userid");
    }

    static JSONObject user(DataStore data, long uid) {
        return uid <= 0 ? null : data.find("users", "userid", uid);
    }

    /** Whether a follows b (kind "follows": {uid, touid}). */
    static boolean follows(DataStore data, long a, long b) {
        if (a <= 0 || b <= 0) {
            return false;
        }
        for (JSONObject f : data.list("follows")) {
            if (f.getLongValue("uid") == a && f.getLongValue("touid") == b) {
                return true;
            }
        }
        return false;
    }

    static boolean liked(DataStore data, long uid, String poid) {
        for (JSONObject l : data.list("likes")) {
            if (l.getLongValue("uid") == uid && poid.equals(l.getString("poid"))) {
                return true;
            }
        }
        return false;
    }

    static JSONObject comment(DataStore data, String poid, long commentId) {
        for (JSONObject c : data.list("comments")) {
            if (c.getLongValue("commentid") == commentId && poid.equals(c.getString("poid"))) {
                return c;
            }
        }
        return null;
    }

    static int count(List<JSONObject> items, String field, Object value) {
        int n = 0;
        for (JSONObject o : items) {
            if (String.valueOf(value).equals(String.valueOf(o.get(field)))) {
                n++;
            }
        }
        return n;
    }

    /** idxbegin..idxend, both included, 0-based; absent = the whole list. */
    static List<JSONObject> range(List<JSONObject> all, JSONObject b) {
        if (!b.containsKey("idxbegin")) {
            return all;
        }
        int from = Math.max(0, Math.min(all.size(), b.getIntValue("idxbegin")));
        int to = Math.max(from, Math.min(all.size(), b.getIntValue("idxend") + 1));
        return new ArrayList<>(all.subList(from, to));
    }

    static boolean holdsAny(Object field, List<String> wanted) {
        if (field == null) {
            return false;
        }
        List<String> have = field instanceof JSONArray ? new ArrayList<>() : split(String.valueOf(field));
        if (field instanceof JSONArray) {
            for (Object o : (JSONArray) field) {
                have.add(String.valueOf(o));
            }
        }
        for (String h : have) {
            if (wanted.contains(h)) {
                return true;
            }
        }
        return false;
    }

    /** A file of a data folder part, with Range support for resumed downloads; missing = 404. */
    static Response file(File root, String relative, Request r) throws IOException {
        File f = new File(root, relative).getCanonicalFile();
        if (relative.isEmpty() || !f.getPath().startsWith(root.getCanonicalPath() + File.separator) || !f.isFile()) {
            Response missing = Response.fail(404, "no such file: " + relative);
            missing.status = 404;
            return missing;
        }
        byte[] all = Files.readAllBytes(f.toPath());
        Response ok = Response.ok("");
        ok.body = all;
        String name = f.getName().toLowerCase(Locale.ROOT);
        ok.contentType = name.endsWith(".html") || name.endsWith(".aspx") ? "text/html; charset=UTF-8"
                : name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                : name.endsWith(".png") ? "image/png" : "application/octet-stream";
        String range = r.header("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] ends = range.substring(6).split("-", -1);
            int from = Integer.parseInt(ends[0].trim());
            int to = ends[1].trim().isEmpty() ? all.length - 1 : Math.min(all.length - 1, Integer.parseInt(ends[1].trim()));
            if (from >= all.length) {
                Response beyond = Response.fail(416, "range beyond the file");
                beyond.status = 416;
                return beyond;
            }
            ok.status = 206;
            ok.body = java.util.Arrays.copyOfRange(all, from, to + 1);
            ok.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
        }
        return ok;
    }

    /** The request body as a JSON object (empty when it is empty or no JSON object). */
    static JSONObject body(Request r) {
        try {
            JSONObject b = JSON.parseObject(r.text().trim());
            return b == null ? new JSONObject() : b;
        } catch (RuntimeException e) {
            return new JSONObject();
        }
    }

    static String text(JSONObject b, String key) {
        Object v = b.get(key);
        return v == null ? "" : String.valueOf(v).trim();
    }

    static List<String> split(String text) {
        List<String> out = new ArrayList<>();
        for (String s : text.split(",")) {
            if (!s.trim().isEmpty()) {
                out.add(s.trim());
            }
        }
        return out;
    }

    static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
