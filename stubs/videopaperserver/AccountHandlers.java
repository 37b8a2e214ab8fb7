/*
 * Part of the content server stand-in (see ContentServer): the handlers of the account, coin and
 * membership requests. The account calls (/account/..., nordaria.http.HttpClient) go without
 * common headers, so a session is known by its key: session/init hands out an RSA key
 * (Modulus/Exponent), session/submitkey brings the session's 3DES key under it, and a later
 * 3DES body (BodyEncryptType 6) names the session whose key decrypts it; a call with a plain
 * body belongs to the newest session. The app's other calls carry the account SessionId
 * header. Kinds kept here (DATA-account.md): users, sessions, sms_codes, follows, messages,
 * reports, tasks, coin_records, coin_vip_rules, coin_rules, coin_texts, coin_clearings, ad_positions, vip, vip_goods,
 * charge_sets, orders. Payment stays with the pay SDK's stand-in: nothing here makes an order
 * paid or starts a VIP by payment.
 */
package videopaperserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import videopaperserver.ContentServer.Request;
import videopaperserver.ContentServer.Response;

public class AccountHandlers {
    static final String ACCOUNT = "/account/";
    static final String COIN = "/action/coinaction/";
    static final String BUSINESS = "/action/businessaction/";
    static final String USERINFO = "/action.ashx/userinfoaction/";
    static final String THEME = "/action.ashx/ThemeAction/";
    static final String FACES = "/account/face/";

    private final DataStore data;
    private final KeyPair rsa;
    private final SecureRandom random = new SecureRandom();

    /** A decoded account call: its session (may be null) and its plain JSON body. */
    static final class Call {
        JSONObject session;
        JSONObject body = new JSONObject();
        boolean des3;
    }

    interface AccountHandler {
        Response handle(Request r, Call c) throws Exception;
    }

    private AccountHandlers(DataStore data) throws Exception {
        this.data = data;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        rsa = generator.generateKeyPair();
    }

    public static void register(ContentServer server) {
        try {
            new AccountHandlers(server.data).routes(server);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void routes(ContentServer server) {
        // ---- session and sign-in
        server.route(ACCOUNT + "session/init", r -> {
            JSONObject s = new JSONObject(true);
            s.put("SessionId", "S" + token(12));
            s.put("userid", 0);
            s.put("created", System.currentTimeMillis());
            data.add("sessions", s);
            RSAPublicKey key = (RSAPublicKey) rsa.getPublic();
            JSONObject answer = new JSONObject(true);
            answer.put("Modulus", Base64.getEncoder().encodeToString(unsigned(key.getModulus())));
            answer.put("Exponent", Base64.getEncoder().encodeToString(unsigned(key.getPublicExponent())));
            answer.put("SessionId", s.getString("SessionId"));
            return Response.ok(answer.toJSONString());
        });
        server.route(ACCOUNT + "session/submitkey", r -> {
            JSONObject s = newestSession();
            if (s == null || !"4".equals(r.header("BodyEncryptType"))) {
                return Response.fail(1, "no session");
            }
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
            byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(r.body));
            s.put("Des3Key", JSON.parseObject(new String(plain, StandardCharsets.UTF_8)).getString("Des3Key"));
            data.save("sessions");
            return Response.ok("");
        });
        account(server, "session/check", (r, c) -> c.session == null ? Response.fail(1, "session expired") : answer(c, null));
        account(server, "login/auto", (r, c) -> {
            JSONObject u = data.find("users", "userid", c.body.getLongValue("UserId"));
            if (u == null || c.session == null || !c.body.getString("AutoLoginToken").equals(u.getString("AutoLoginToken"))) {
                return Response.fail(1002, "自动登录已失效，请重新登录");
            }
            return signIn(c, u, false);
        });
        account(server, "login/password", (r, c) -> {
            String name = c.body.getString("username");
            JSONObject u = userByName(name);
            if (u == null) {
                return Response.fail(3001, "帐号不存在");
            }
            if (!String.valueOf(u.get("password")).equals(c.body.getString("password"))) {
                return Response.fail(4001, "密码错误");
            }
            return signIn(c, u, false);
        });
        account(server, "login/smscode", (r, c) -> {
            String phone = c.body.getString("phonenumber");
            if (!codeMatches(phone, c.body.getString("validatecode"))) {
                return Response.fail(3003, "验证码错误");
            }
            JSONObject u = data.find("users", "phonenumber", phone);
            boolean created = u == null;
            if (created) {
                u = newUser(phone, c.body.getString("phonecountrycode"), null);
            }
            return signIn(c, u, created);
        });
        account(server, "login/visitor", (r, c) -> {
            JSONObject u = newUser(null, null, null);
            u.put("visitor", 1);
            data.save("users");
            return signIn(c, u, true);
        });
        account(server, "login/visitorbind", (r, c) -> user(c) == null ? Response.fail(1, "未登录") : answer(c, null));
        // Third-party sign-in: its SDKs are stand-ins that give no token; nothing to check here.
        account(server, "login/third", (r, c) -> Response.fail(3010, "第三方帐号不可用"));
        account(server, "register/third", (r, c) -> Response.fail(3010, "第三方帐号不可用"));
        account(server, "register/phone", (r, c) -> {
            String phone = c.body.getString("phonenumber");
            if (!codeMatches(phone, c.body.getString("validatecode"))) {
                return Response.fail(3003, "验证码错误");
            }
            if (data.find("users", "phonenumber", phone) != null) {
                return Response.fail(3002, "该手机号已注册");
            }
            JSONObject u = newUser(phone, c.body.getString("phonecountrycode"), c.body.getString("password"));
            return signIn(c, u, true);
        });
        account(server, "phone/checkcode", (r, c) -> {
            String phone = c.body.getString("phonenumber");
            if (phone == null || phone.isEmpty()) {
                return Response.fail(3004, "手机号不能为空");
            }
            synchronized (data) {
                JSONObject sms = data.find("sms_codes", "phonenumber", phone);
                if (sms == null) {
                    sms = new JSONObject(true);
                    sms.put("phonenumber", phone);
                    data.list("sms_codes").add(sms);
                }
                // The fresh six-digit code is only stored in the sms_codes entry of that phone,
                // where codeMatches later compares against it; nothing here sends it to the phone
                // as a text message, unlike a real verification-code service, which delivers it by
                // SMS.
                sms.put("validatecode", String.format(Locale.ROOT, "%06d", random.nextInt(1000000)));
                sms.put("time", System.currentTimeMillis());
                data.save("sms_codes");
            }
            return answer(c, null);
        });
        account(server, "phone/status", (r, c) -> answer(c, null));
        account(server, "phone/bind", (r, c) -> {
            JSONObject u = user(c);
            String phone = c.body.getString("newnumber");
            if (u == null) {
                return Response.fail(1, "未登录");
            }
            if (!codeMatches(phone, c.body.getString("validatecode"))) {
                return Response.fail(3003, "验证码错误");
            }
            u.put("phonenumber", phone);
            u.put("phonecountrycode", c.body.getString("newcountrycode"));
            data.save("users");
            return answer(c, null);
        });
        account(server, "password/reset", (r, c) -> {
            String phone = c.body.getString("phonenumber");
            JSONObject u = data.find("users", "phonenumber", phone);
            if (u == null) {
                return Response.fail(3001, "帐号不存在");
            }
            if (!codeMatches(phone, c.body.getString("validatecode"))) {
                return Response.fail(3003, "验证码错误");
            }
            u.put("password", c.body.getString("newpassword"));
            data.save("users");
            return answer(c, null);
        });
        account(server, "password/change", (r, c) -> {
            JSONObject u = user(c);
            if (u == null) {
                return Response.fail(1, "未登录");
            }
            if (!String.valueOf(u.get("password")).equals(c.body.getString("oldpassword"))) {
                return Response.fail(4001, "密码错误");
            }
            u.put("password", c.body.getString("newpassword"));
            data.save("users");
            return answer(c, null);
        });
        account(server, "logout", (r, c) -> {
            if (c.session != null) {
                c.session.put("userid", 0);
                data.save("sessions");
            }
            return answer(c, null);
        });
        // ---- profile
        account(server, "user/current", (r, c) -> {
            JSONObject u = user(c);
            return u == null ? Response.fail(1, "未登录") : answer(c, profile(u));
        });
        account(server, "user/other", (r, c) -> {
            JSONObject u = data.find("users", "userid", c.body.getLongValue("otheruid"));
            return u == null ? Response.fail(3001, "用户不存在") : answer(c, profile(u));
        });
        account(server, "user/update", (r, c) -> {
            JSONObject u = user(c);
            if (u == null) {
                return Response.fail(1, "未登录");
            }
            for (String f : new String[]{"nickname", "faceicon", "signature", "birthday", "sex", "province", "city", "qq", "website"}) {
                if (c.body.containsKey(f)) {
                    u.put(f, c.body.get(f));
                }
            }
            data.save("users");
            return answer(c, null);
        });
        account(server, "user/headportrait", (r, c) -> {
            JSONObject u = user(c);
            String photo = c.body.getString("PhotoData");
            if (u == null || photo == null || photo.isEmpty()) {
                return Response.fail(1, u == null ? "未登录" : "没有图片");
            }
            File dir = new File(data.dir, "faces");
            dir.mkdirs();
            String name = u.getString("userid") + "-" + token(6) + ".jpg";
            Files.write(new File(dir, name).toPath(), Base64.getMimeDecoder().decode(photo));
            String url = "http://" + r.header("Host") + FACES + name;
            for (String f : new String[]{"faceicon", "smallfaceicon", "middlefaceicon", "originalfaceicon"}) {
                u.put(f, url);
            }
            data.save("users");
            return answer(c, new JSONObject().fluentPut("faceicon", url));
        });
        server.routePrefix(FACES, r -> {
            File f = new File(new File(data.dir, "faces"), r.path.substring(FACES.length()));
            if (!f.isFile() || f.getName().contains("..")) {
                Response missing = Response.fail(404, "no such picture");
                missing.status = 404;
                return missing;
            }
            Response picture = Response.ok("");
            picture.body = Files.readAllBytes(f.toPath());
            picture.contentType = "image/jpeg";
            return picture;
        });
        account(server, "user/thirdbindinfo", (r, c) -> answer(c, "[]"));
        // ---- minor-protection password
        account(server, "immaturity/set", (r, c) -> withUser(c, u -> u.put("immaturitypwd", c.body.getString("pwd"))));
        account(server, "immaturity/change", (r, c) -> {
            JSONObject u = user(c);
            if (u != null && !String.valueOf(u.get("immaturitypwd")).equals(c.body.getString("oldpwd"))) {
                return Response.fail(4001, "密码错误");
            }
            return withUser(c, x -> x.put("immaturitypwd", c.body.getString("newpwd")));
        });
        account(server, "immaturity/check", (r, c) -> {
            JSONObject u = user(c);
            return u != null && c.body.getString("pwd") != null && c.body.getString("pwd").equals(u.getString("immaturitypwd"))
                    ? answer(c, null) : Response.fail(4001, "密码错误");
        });
        account(server, "immaturity/has", (r, c) -> {
            JSONObject u = user(c);
            String pwd = u == null ? null : u.getString("immaturitypwd");
            return answer(c, new JSONObject().fluentPut("setted", pwd != null && !pwd.isEmpty() ? 1 : 0));
        });
        account(server, "immaturity/clear", (r, c) -> {
            JSONObject u = user(c);
            if (u == null || !String.valueOf(u.get("immaturitypwd")).equals(c.body.getString("oldpwd"))) {
                return Response.fail(4001, "密码错误");
            }
            return withUser(c, x -> x.remove("immaturitypwd"));
        });

        social(server);
        messages(server);
        coins(server);
        membership(server);
    }

    // ---------------------------------------------------------------- social (PO businessaction)

    private void social(ContentServer server) {
        // 1008: type 1 the users otheruid follows, type 2 those following otheruid
        server.route(BUSINESS + "1008", r -> {
            JSONObject b = body(r);
            long other = b.getLongValue("otheruid");
            long me = b.containsKey("myuid") ? b.getLongValue("myuid") : uid(r);
            boolean following = b.getIntValue("type") != 2;
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject f : newestFirst(data.list("follows"))) {
                long a = f.getLongValue("uid");
                long t = f.getLongValue("touid");
                JSONObject u = data.find("users", "userid", following ? t : a);
                if ((following ? a : t) == other && u != null) {
                    JSONObject row = new JSONObject(true);
                    row.put("uid", u.getLongValue("userid"));
                    row.put("nickname", text(u, "nickname"));
                    row.put("faceicon", text(u, "faceicon"));
                    row.put("signature", text(u, "signature"));
                    row.put("sex", u.getIntValue("sex"));
                    boolean mine = follows(me, u.getLongValue("userid"));
                    row.put("following", mine ? 1 : 0);
                    row.put("issubscribe", mine);
                    rows.add(row);
                }
            }
            return Response.ok(slice(rows, b).toJSONString());
        });
        // 1009: action 1 follows objectid, 2 stops following; a new follower is a message (type 4)
        server.route(BUSINESS + "1009", r -> {
            JSONObject b = body(r);
            long me = uid(r) > 0 ? uid(r) : b.getLongValue("uid");
            long target = b.getLongValue("objectid");
            if (me <= 0) {
                return Response.fail(1, "未登录");
            }
            if (data.find("users", "userid", target) == null || target == me) {
                return Response.fail(2, "用户不存在");
            }
            List<JSONObject> follows = data.list("follows");
            follows.removeIf(f -> f.getLongValue("uid") == me && f.getLongValue("touid") == target);
            if (b.getIntValue("action") == 1) {
                JSONObject f = new JSONObject(true);
                f.put("uid", me);
                f.put("touid", target);
                f.put("time", System.currentTimeMillis());
                follows.add(f);
                message(target, 4, me, "关注了你", null);
            }
            data.save("follows");
            return Response.ok("");
        });
        // 1077 (relation): a prefix route, so the detail side's exact route, where present, answers
        server.routePrefix(BUSINESS + "1077", r -> {
            JSONObject b = body(r);
            long me = b.getLongValue("myuid");
            long other = b.getLongValue("uid");
            JSONObject answer = new JSONObject(true);
            answer.put("followed", where(data.list("follows"), f -> f.getLongValue("touid") == other).size());
            answer.put("following", where(data.list("follows"), f -> f.getLongValue("uid") == other).size());
            answer.put("hasfollow", follows(me, other) ? 1 : 0);
            return Response.ok(answer.toJSONString());
        });
        server.route(BUSINESS + "1026", r -> {
            JSONObject b = body(r);
            b.put("time", System.currentTimeMillis());
            b.put("reporter", uid(r));
            data.add("reports", b);
            return Response.ok("");
        });
    }

    /** Whether user a follows user b (kind follows: {uid, touid}). */
    boolean follows(long a, long b) {
        for (JSONObject f : data.list("follows")) {
            if (a > 0 && f.getLongValue("uid") == a && f.getLongValue("touid") == b) {
                return true;
            }
        }
        return false;
    }

    /** Adds a message for a user; type is its bussinesstype (1 praise, 4 new follower, 4096 comment, ...). */
    void message(long to, int type, long from, String content, String icon) {
        JSONObject m = new JSONObject(true);
        long id = 1;
        for (JSONObject o : data.list("messages")) {
            id = Math.max(id, o.getLongValue("messageid") + 1);
        }
        long now = System.currentTimeMillis();
        JSONObject sender = data.find("users", "userid", from);
        m.put("messageid", id);
        m.put("touid", to);
        m.put("bussinesstype", type);
        m.put("messagetitle", "");
        m.put("messagecontent", content);
        m.put("smallresourceicon", icon == null ? "" : icon);
        m.put("readstatus", 0);
        m.put("messagetime", now);
        m.put("messagetimetext", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date(now)));
        m.put("list", new JSONArray().fluentAdd(new JSONObject(true).fluentPut("userid", from)
                .fluentPut("nickname", sender == null ? "" : text(sender, "nickname"))
                .fluentPut("faceicon", sender == null ? "" : text(sender, "faceicon"))));
        data.add("messages", m);
    }

    // ---------------------------------------------------------------- messages (userinfoaction)

    private void messages(ContentServer server) {
        // 6031: unread counts per message type among the asked types (a bit mask), newer than LastReadTime
        server.route(USERINFO + "6031", r -> {
            JSONObject b = body(r);
            JSONObject counts = new JSONObject(true);
            for (int t : new int[]{1, 2, 4, 8, 16, 32, 64, 512, 1024, 2048, 4096}) {
                counts.put(String.valueOf(t), where(unread(uid(r), t & b.getIntValue("Type")),
                        m -> m.getLongValue("messagetime") > b.getLongValue("LastReadTime")).size());
            }
            return Response.ok(new JSONObject().fluentPut("MessageCount", counts).toJSONString());
        });
        server.route(USERINFO + "6022", r ->
                Response.ok(new JSONObject().fluentPut("NoReadNum", unread(uid(r), body(r).getIntValue("Type")).size()).toJSONString()));
        server.route(USERINFO + "6009", r -> {
            JSONObject b = body(r);
            long me = uid(r);
            int mask = b.getIntValue("Type");
            List<JSONObject> mine = where(newestFirst(data.list("messages")),
                    m -> m.getLongValue("touid") == me && (m.getIntValue("bussinesstype") & mask) != 0);
            int size = b.containsKey("PageSize") ? b.getIntValue("PageSize") : 20;
            int from = (Math.max(1, b.getIntValue("PageIndex")) - 1) * size;
            List<JSONObject> page = new ArrayList<>();
            for (JSONObject m : mine.subList(Math.min(from, mine.size()), Math.min(from + size, mine.size()))) {
                // the fields listMessages reads as required, and the actions a tapped row runs,
                // empty where a stored message has none
                JSONObject row = new JSONObject(true);
                row.putAll(m);
                row.putIfAbsent("messagetitle", "");
                row.putIfAbsent("messagecontent", "");
                row.putIfAbsent("list", new JSONArray());
                row.putIfAbsent("messageaction", new JSONArray());
                page.add(row);
            }
            JSONObject answer = new JSONObject(true);
            answer.put("MessageList", page);
            answer.put("RecordCount", mine.size());
            return Response.ok(answer.toJSONString());
        });
        server.route(USERINFO + "6011", r -> {
            JSONObject b = body(r);
            long me = uid(r);
            List<String> ids = new ArrayList<>();
            Collections.addAll(ids, String.valueOf(b.get("MessageIds")).split(","));
            for (JSONObject m : data.list("messages")) {
                if (m.getLongValue("touid") == me && ("1".equals(b.getString("IsAll")) || ids.contains(m.getString("messageid")))) {
                    m.put("readstatus", 1);
                }
            }
            data.save("messages");
            return Response.ok("");
        });
    }

    List<JSONObject> unread(long uid, int mask) {
        return where(data.list("messages"), m -> uid > 0 && m.getLongValue("touid") == uid
                && (m.getIntValue("bussinesstype") & mask) != 0 && m.getIntValue("readstatus") == 0);
    }

    // ---------------------------------------------------------------- gold coins (coinaction)

    private void coins(ContentServer server) {
        // 1001: the tasks, with what this user has done of each (today and in all)
        server.route(COIN + "1001", r -> {
            JSONObject b = body(r);
            long me = uid(r);
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject t : data.list("tasks")) {
                if (b.containsKey("taskguid") && !text(t, "TaskGuid").equals(b.getString("taskguid"))) {
                    continue;
                }
                JSONObject row = new JSONObject(true);
                row.putAll(t);
                row.put("TodayFinishedTimes", done(me, text(t, "TaskGuid"), true));
                row.put("TotalFinishedTimes", done(me, text(t, "TaskGuid"), false));
                list.add(row);
            }
            return Response.ok(new JSONObject().fluentPut("List", list).toJSONString());
        });
        // 1002: finishing a task gives its coins within its daily and total limits
        server.route(COIN + "1002", r -> {
            JSONObject b = body(r);
            long me = uid(r);
            if (me <= 0) {
                return Response.fail(1, "未登录");
            }
            JSONObject task = data.find("tasks", "TaskGuid", b.getString("taskguid"));
            if (task == null) {
                return Response.fail(2, "任务不存在");
            }
            String guid = text(task, "TaskGuid");
            int daily = task.getIntValue("CanFinishTimesEveryday");
            int total = task.getIntValue("CanFinishTotalTimes");
            if (daily > 0 && done(me, guid, true) >= daily) {
                return Response.fail(3, "今日已完成");
            }
            if (total > 0 && done(me, guid, false) >= total) {
                return Response.fail(4, "任务已完成");
            }
            int coin = task.getIntValue("Coin");
            record(me, "reward", coin, text(task, "TaskName")).fluentPut("TaskGuid", guid);
            data.save("coin_records");
            JSONObject answer = new JSONObject(true);
            answer.put("GetCoin", coin);
            answer.put("ExtraInfo", text(task, "ExtraInfo"));
            return Response.ok(answer.toJSONString());
        });
        // 1003: an exchange costs the rule's coins; short of them it answers "not enough"
        server.route(COIN + "1003", r -> {
            JSONObject b = body(r);
            long me = uid(r);
            if (me <= 0) {
                return Response.fail(1, "未登录");
            }
            int type = b.getIntValue("exchangetype");
            JSONObject rule = data.find(type == 1 || type == 2 ? "coin_vip_rules" : "coin_rules", "RuleId", b.getString("exchangeobjectid"));
            if (rule == null) {
                return Response.fail(2, "兑换项不存在");
            }
            int price = rule.getIntValue("Coins");
            int balance = balance(me);
            JSONObject answer = new JSONObject(true);
            answer.put("ExchangeNeedCoin", price);
            if (balance < price) {
                answer.put("CoinNotEnough", 1);
                answer.put("StillNeedCoin", price - balance);
                return Response.ok(answer.toJSONString());
            }
            JSONObject rec = record(me, "exchange", price, text(rule, "Title")).fluentPut("RuleId", rule.get("RuleId")).fluentPut("ExchangeType", type);
            rec.put("OrderNumber", "C" + token(10));
            data.save("coin_records");
            if ((type == 1 || type == 2) && rule.getIntValue("PrivilegeDays") > 0) {
                extendVip(me, type == 2, rule.getIntValue("PrivilegeDays"));
            }
            answer.put("CoinNotEnough", 0);
            answer.put("StillNeedCoin", 0);
            answer.put("OrderNumber", rec.getString("OrderNumber"));
            return Response.ok(answer.toJSONString());
        });
        server.route(COIN + "1004", r -> {
            long me = uid(r);
            String today = day(System.currentTimeMillis());
            int total = 0;
            int todayCoin = 0;
            int todayCount = 0;
            for (JSONObject rec : records(me, "reward")) {
                total += rec.getIntValue("Coin");
                if (today.equals(day(rec.getLongValue("time")))) {
                    todayCoin += rec.getIntValue("Coin");
                    todayCount++;
                }
            }
            JSONObject answer = new JSONObject(true);
            answer.put("TotalCoin", total);
            answer.put("ValidCoin", balance(me));
            answer.put("TodayCoin", todayCoin);
            answer.put("TodayFinishCount", todayCount);
            answer.put("NormalTodayCount", todayCount);
            answer.put("MemberTodayCount", 0);
            return Response.ok(answer.toJSONString());
        });
        server.route(COIN + "1005", r -> Response.ok(new JSONObject().fluentPut("List", data.list("coin_vip_rules")).toJSONString()));
        server.route(COIN + "1006", r -> {
            JSONObject b = body(r);
            return Response.ok(new JSONObject().fluentPut("List", where(data.list("coin_rules"),
                    o -> b.getIntValue("ruleid") <= 0 || text(o, "RuleId").equals(b.getString("ruleid")))).toJSONString());
        });
        server.route(COIN + "1008", r -> records(r, "reward", "RewardDate", "RewardDetail"));
        server.route(COIN + "1009", r -> records(r, "exchange", "ExchangeDate", "ExchangeDetail"));
        server.route(COIN + "1010", r -> Response.ok(new JSONObject().fluentPut("List", data.list("coin_texts")).toJSONString()));
        server.route(COIN + "1011", r -> Response.ok(new JSONObject().fluentPut("Coin", balance(uid(r))).toJSONString()));
        server.route(COIN + "1012", r -> {
            long me = uid(r);
            return me <= 0 ? Response.fail(1, "未登录")
                    : Response.ok(new JSONObject().fluentPut("EventId", where(data.list("coin_clearings"), o -> o.getLongValue("userid") == me).size()).toJSONString());
        });
        // 1013: the sign-in calendar: the coins of the sign-in tasks (SignIn 1) per day of the last week
        server.route(COIN + "1013", r -> {
            long me = uid(r);
            long now = System.currentTimeMillis();
            JSONObject details = new JSONObject(true);
            boolean today = false;
            for (int i = 6; i >= 0; i--) {
                String d = day(now - i * 86400000L);
                int coins = 0;
                for (JSONObject rec : records(me, "reward")) {
                    JSONObject task = data.find("tasks", "TaskGuid", rec.getString("TaskGuid"));
                    if (task != null && task.getIntValue("SignIn") == 1 && d.equals(day(rec.getLongValue("time")))) {
                        coins += rec.getIntValue("Coin");
                        today |= i == 0;
                    }
                }
                details.put(d, coins);
            }
            int patch = 0;
            for (JSONObject t : data.list("tasks")) {
                patch = Math.max(patch, t.getIntValue("PatchNeedCoin"));
            }
            JSONObject answer = new JSONObject(true);
            answer.put("Status", today ? 1 : 0);
            answer.put("DiffDays", 0);
            answer.put("ExtraFinishCoin", 0);
            answer.put("PatchNeedCoin", patch);
            answer.put("Details", details);
            return Response.ok(answer.toJSONString());
        });
        // distributeaction/5069: whether the reward-ad unlock of a position (adposition: 7 set desktop,
        // 1 set lock ...) holds; 1 lets an unlock the app stored through, else it offers the unlock dialog
        server.route("/action.ashx/distributeaction/5069", r -> {
            JSONObject position = data.find("ad_positions", "AdPosition", body(r).getString("adposition"));
            return Response.ok(new JSONObject().fluentPut("status", position == null ? 0 : position.getIntValue("Status")).toJSONString());
        });
        // payaction/1023: what an exchange would cost
        server.route("/action.ashx/payaction/1023", r -> {
            JSONObject b = body(r);
            int type = b.getIntValue("exchangetype");
            JSONObject rule = data.find(type == 1 || type == 2 ? "coin_vip_rules" : "coin_rules", "RuleId", b.getString("exchangeobjectid"));
            return rule == null ? Response.fail(2, "兑换项不存在")
                    : Response.ok(new JSONObject().fluentPut("ExchangeNeedCoin", rule.getIntValue("Coins")).toJSONString());
        });
    }

    int done(long uid, String guid, boolean todayOnly) {
        String today = day(System.currentTimeMillis());
        int n = 0;
        for (JSONObject rec : records(uid, "reward")) {
            if (guid.equals(rec.getString("TaskGuid")) && (!todayOnly || today.equals(day(rec.getLongValue("time"))))) {
                n++;
            }
        }
        return n;
    }

    List<JSONObject> records(long uid, String type) {
        return where(data.list("coin_records"), o -> uid > 0 && o.getLongValue("userid") == uid && type.equals(o.getString("Type")));
    }

    /** The coins a user has: rewards less exchanges. */
    int balance(long uid) {
        int coins = 0;
        for (JSONObject rec : records(uid, "reward")) {
            coins += rec.getIntValue("Coin");
        }
        for (JSONObject rec : records(uid, "exchange")) {
            coins -= rec.getIntValue("Coin");
        }
        return coins;
    }

    JSONObject record(long uid, String type, int coin, String detail) {
        long now = System.currentTimeMillis();
        JSONObject rec = new JSONObject(true);
        rec.put("userid", uid);
        rec.put("Type", type);
        rec.put("Coin", coin);
        rec.put("Detail", detail);
        rec.put("time", now);
        data.list("coin_records").add(rec);
        return rec;
    }

    /** Coin records, newest first, paged by pageindex/pagesize; HasNext 1 means more (as ContentApi and VideoRepository read it). */
    Response records(Request r, String type, String dateField, String detailField) {
        JSONObject b = body(r);
        List<JSONObject> all = newestFirst(records(uid(r), type));
        int size = b.getIntValue("pagesize") > 0 ? b.getIntValue("pagesize") : 20;
        int from = (Math.max(1, b.getIntValue("pageindex")) - 1) * size;
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject rec : all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))) {
            JSONObject row = new JSONObject(true);
            row.put("Coin", rec.getIntValue("Coin"));
            row.put(dateField, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date(rec.getLongValue("time"))));
            row.put(detailField, text(rec, "Detail"));
            list.add(row);
        }
        JSONObject answer = new JSONObject(true);
        answer.put("HasNext", from + size < all.size() ? 1 : 0);
        answer.put("List", list);
        return Response.ok(answer.toJSONString());
    }

    // ---------------------------------------------------------------- VIP, goods and orders

    private void membership(ContentServer server) {
        // getvipinfo: both readers: root fields for social.SocialApi (IsAvailable 1 = in force),
        // "data" for VipInfoRequest; the end dates are kept as "yyyy-MM-dd" text in kind vip
        server.route("/action/userinfoaction/getvipinfo", r -> {
            JSONObject b = body(r);
            long who = b.getLongValue("OtherUid") > 0 ? b.getLongValue("OtherUid") : uid(r);
            JSONObject v = data.find("vip", "userid", who);
            String vipEnd = v == null ? "" : text(v, "ExpiredTime");
            String superEnd = v == null ? "" : text(v, "SuperVipExpiredTime");
            boolean vip = inForce(vipEnd);
            boolean superVip = inForce(superEnd);
            JSONObject answer = new JSONObject(true);
            answer.put("ExpiredTime", vipEnd);
            answer.put("IsAvailable", vip ? 1 : 0);
            answer.put("SuperVipExpiredTime", superEnd);
            answer.put("SuperVipIsAvailable", superVip ? 1 : 0);
            JSONObject inner = new JSONObject(true);
            inner.put("vipExpireDate", vipEnd);
            inner.put("expired", !vip);
            inner.put("superVipExpireDate", superEnd);
            inner.put("superExpired", !superVip);
            answer.put("data", inner);
            return Response.ok(answer.toJSONString());
        });
        server.route("/action/userinfoaction/setcharge", r ->
                Response.ok(new JSONObject().fluentPut("data", data.list("charge_sets")).toJSONString()));
        // 4092: the VIP goods of a VipType
        server.route(THEME + "4092", r -> {
            JSONObject b = body(r);
            return Response.ok(new JSONObject().fluentPut("List", where(data.list("vip_goods"),
                    o -> !b.containsKey("VipType") || text(o, "VipType").equals(b.getString("VipType")))).toJSONString());
        });
        // 4091: what the user holds of one paid resource (an order of it, as stored; never paid here)
        server.route(THEME + "4091", r -> {
            JSONObject b = body(r);
            long me = uid(r);
            JSONObject order = null;
            for (JSONObject o : data.list("orders")) {
                if (o.getLongValue("userid") == me && text(o, "ResId").equals(b.getString("ResId"))) {
                    order = o;
                }
            }
            JSONObject result = new JSONObject(true);
            result.put("ResId", b.get("ResId"));
            result.put("OrderId", order == null ? "" : text(order, "OrderId"));
            result.put("BuyState", order == null ? 0 : order.getIntValue("BuyState"));
            // held: paid (BuyState 1), exchanged for coins (a coin_rules exchange, RuleId = ResId), or VipFree to a VIP in force
            int type = b.getIntValue("ResType");
            JSONObject res = data.find(type == 4 ? "statics" : type == 50 ? "qqwechat" : type == 71 ? "videos" : "templates", "ResId", b.get("ResId"));
            // a moments cover is ResType 50 too; its file is its Description
            JSONObject cover = type == 50 && res == null ? data.find("covers", "ResId", b.get("ResId")) : null;
            res = cover != null ? cover : res;
            JSONObject vip = data.find("vip", "userid", me);
            if (res != null && me > 0 && (result.getIntValue("BuyState") == 1
                    || !where(records(me, "exchange"), o -> text(o, "RuleId").equals(b.getString("ResId"))
                            && o.getIntValue("ExchangeType") != 1 && o.getIntValue("ExchangeType") != 2).isEmpty()
                    || b.getIntValue("WithVip") == 1 && res.getIntValue("VipFree") == 1 && vip != null
                    && (inForce(text(vip, "ExpiredTime")) || inForce(text(vip, "SuperVipExpiredTime"))))) {
                result.put("DownloadUrl", text(res, cover != null ? "Description" : "DownloadUrl"));
            }
            return Response.ok(new JSONObject().fluentPut("Data", result).toJSONString());
        });
        // 4093: the user's orders of paid content (PurchaseInfo); 4094: the VIP orders (SettingInfo)
        server.route(THEME + "4093", r -> orders(r, false));
        server.route(THEME + "4094", r -> orders(r, true));
        // 4096: the user's invite page (InviteInfo): the code others fill in (`invitecode`, else the
        // userid), whether the user may still fill in one, and a page of the users who filled in theirs
        server.route(THEME + "4096", r -> {
            JSONObject me = data.find("users", "userid", uid(r));
            if (me == null) {
                return Response.fail(8, "not signed in");
            }
            long uid = me.getLongValue("userid");
            Lists.Page page = Lists.page(where(data.list("users"), o -> o.getLongValue("invitedby") == uid), body(r));
            List<JSONObject> friends = new ArrayList<>();
            for (JSONObject u : page.items) {
                long friend = u.getLongValue("userid");
                friends.add(new JSONObject(true).fluentPut("Uid", friend).fluentPut("Nickname", u.get("nickname"))
                        .fluentPut("AvatarUrl", u.get("faceicon")).fluentPut("Status", where(data.list("follows"),
                                f -> f.getLongValue("uid") == uid && f.getLongValue("touid") == friend).isEmpty() ? 0 : 1));
            }
            JSONObject info = new JSONObject(true);
            info.put("CanFillInCode", me.getLongValue("invitedby") == 0 ? 1 : 0);
            info.put("InviteCode", me.containsKey("invitecode") ? text(me, "invitecode") : String.valueOf(uid));
            info.put("AvatarUrl", me.get("faceicon"));
            info.put("Nickname", me.get("nickname"));
            info.put("HasMore", page.more);
            info.put("Friends", friends);
            return Response.ok(new JSONObject().fluentPut("Data", info).toJSONString());
        });
        // 4095: the user fills in another user's invite code (InviteFillInIDActivity's codes: 6045001 no such code, 6045002 the user's own, 6045003 one filled in already)
        server.route(THEME + "4095", r -> {
            JSONObject me = data.find("users", "userid", uid(r));
            if (me == null) {
                return Response.fail(8, "not signed in");
            }
            String code = text(body(r), "InviteCode");
            List<JSONObject> inviters = where(data.list("users"), o -> code.equals(o.containsKey("invitecode")
                    ? text(o, "invitecode") : text(o, "userid")));
            if (inviters.isEmpty()) {
                return Response.fail(6045001, "no such invite code");
            }
            if (inviters.get(0) == me) {
                return Response.fail(6045002, "the user's own invite code");
            }
            if (me.getLongValue("invitedby") != 0) {
                return Response.fail(6045003, "an invite code is filled in already");
            }
            me.put("invitedby", inviters.get(0).getLongValue("userid"));
            data.save("users");
            return Response.ok("{}");
        });
    }

    Response orders(Request r, boolean vip) {
        JSONObject b = body(r);
        long me = uid(r);
        List<JSONObject> mine = where(newestFirst(data.list("orders")),
                o -> me > 0 && o.getLongValue("userid") == me && (o.getIntValue("VipOrder") == 1) == vip);
        int size = b.getIntValue("PageSize") > 0 ? b.getIntValue("PageSize") : 20;
        int from = (Math.max(1, b.getIntValue("PageIndex")) - 1) * size;
        JSONObject answer = new JSONObject(true);
        answer.put("List", mine.subList(Math.min(from, mine.size()), Math.min(from + size, mine.size())));
        answer.put("TotalCount", mine.size());
        answer.put("AtLastPage", from + size >= mine.size());
        return Response.ok(answer.toJSONString());
    }

    /** Whether a VIP end date ("yyyy-MM-dd") is today or later. */
    static boolean inForce(String end) {
        return !end.isEmpty() && end.compareTo(day(System.currentTimeMillis())) >= 0;
    }

    void extendVip(long uid, boolean superVip, int days) {
        JSONObject v = data.find("vip", "userid", uid);
        if (v == null) {
            v = new JSONObject(true).fluentPut("userid", uid);
            data.list("vip").add(v);
        }
        String field = superVip ? "SuperVipExpiredTime" : "ExpiredTime";
        String end = text(v, field);
        long from = inForce(end) ? java.time.LocalDate.parse(end).toEpochDay() : java.time.LocalDate.now().toEpochDay() - 1;
        v.put(field, java.time.LocalDate.ofEpochDay(from + days).toString());
        data.save("vip");
    }

    // ---------------------------------------------------------------- account plumbing

    /** Routes an account call: decodes its body and finds its session. */
    private void account(ContentServer server, String path, AccountHandler handler) {
        server.route(ACCOUNT + path, r -> {
            Call c = new Call();
            String type = r.header("BodyEncryptType");
            String sessionId = r.header("SessionId");
            if (sessionId != null && !sessionId.isEmpty()) {
                c.session = data.find("sessions", "SessionId", sessionId);
            }
            if ("6".equals(type) && r.body.length > 0) {
                byte[] sealed = Base64.getMimeDecoder().decode(r.body);
                for (JSONObject s : newestFirst(data.list("sessions"))) {
                    String key = s.getString("Des3Key");
                    if (key != null && (c.session == null || c.session == s)) {
                        try {
                            c.body = JSON.parseObject(new String(des3(Cipher.DECRYPT_MODE, key, sealed), StandardCharsets.UTF_8));
                            c.session = s;
                            c.des3 = true;
                            break;
                        } catch (Exception wrongKey) {
                            // another session's key
                        }
                    }
                }
                if (!c.des3) {
                    return Response.fail(1, "session expired");
                }
            } else {
                if (r.body.length > 0) {
                    c.body = JSON.parseObject(r.text());
                }
                if (c.session == null) {
                    c.session = newestSession();
                }
            }
            if (c.body == null) {
                c.body = new JSONObject();
            }
            return handler.handle(r, c);
        });
    }

    /** Ties the call's session to the user and answers the sign-in fields. */
    private Response signIn(Call c, JSONObject u, boolean isNew) throws Exception {
        if (c.session == null) {
            return Response.fail(1, "session expired");
        }
        if (u.getString("AutoLoginToken") == null) {
            u.put("AutoLoginToken", "T" + token(16));
        }
        data.save("users");
        c.session.put("userid", u.getLongValue("userid"));
        data.save("sessions");
        JSONObject answer = new JSONObject(true);
        answer.put("userid", u.getLongValue("userid"));
        answer.put("SessionId", c.session.getString("SessionId"));
        answer.put("AutoLoginToken", u.getString("AutoLoginToken"));
        answer.put("isnew", isNew);
        return answer(c, answer);
    }

    /** An account answer: 3DES with the session key when the call came so (http/HttpClient reads it back). */
    private Response answer(Call c, Object body) throws Exception {
        String text = body == null ? "" : body instanceof String ? (String) body : JSON.toJSONString(body);
        if (!c.des3 || text.isEmpty()) {
            return Response.ok(text);
        }
        Response r = Response.ok("");
        r.body = Base64.getEncoder().encode(des3(Cipher.ENCRYPT_MODE, c.session.getString("Des3Key"), text.getBytes(StandardCharsets.UTF_8)));
        r.headers.put("BodyEncryptType", "6");
        return r;
    }

    private Response withUser(Call c, java.util.function.Consumer<JSONObject> change) throws Exception {
        JSONObject u = user(c);
        if (u == null) {
            return Response.fail(1, "未登录");
        }
        change.accept(u);
        data.save("users");
        return answer(c, null);
    }

    static byte[] des3(int mode, String key, byte[] bytes) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key.getBytes(StandardCharsets.UTF_8))));
        return cipher.doFinal(bytes);
    }

    JSONObject user(Call c) {
        return c.session == null || c.session.getLongValue("userid") <= 0 ? null
                : data.find("users", "userid", c.session.getLongValue("userid"));
    }

    JSONObject userByName(String name) {
        for (JSONObject u : data.list("users")) {
            if (name != null && (name.equals(u.getString("username")) || name.equals(u.getString("phonenumber")))) {
                return u;
            }
        }
        return null;
    }

    JSONObject newUser(String phone, String country, String password) {
        long id = 10001;
        for (JSONObject u : data.list("users")) {
            id = Math.max(id, u.getLongValue("userid") + 1);
        }
        JSONObject u = new JSONObject(true);
        u.put("userid", id);
        u.put("user91id", id);
        if (phone != null) {
            u.put("username", phone);
            u.put("phonenumber", phone);
            u.put("phonecountrycode", country == null ? "86" : country);
        }
        if (password != null) {
            u.put("password", password);
        }
        u.put("nickname", phone == null ? "" : phone);
        u.put("created", System.currentTimeMillis());
        data.add("users", u);
        return u;
    }

    boolean codeMatches(String phone, String code) {
        JSONObject sms = data.find("sms_codes", "phonenumber", phone);
        return sms != null && code != null && code.equals(sms.getString("validatecode"));
    }

    /** The user fields user/current and user/other answer (never the password). */
    static JSONObject profile(JSONObject u) {
        JSONObject p = new JSONObject(true);
        for (String f : new String[]{"userid", "user91id", "nickname", "username", "faceicon", "smallfaceicon",
                "middlefaceicon", "originalfaceicon", "signature", "mail", "birthday", "province", "city",
                "phonecountrycode", "phonenumber", "qq", "website", "sex"}) {
            if (u.containsKey(f)) {
                p.put(f, u.get(f));
            }
        }
        return p;
    }

    JSONObject newestSession() {
        List<JSONObject> sessions = data.list("sessions");
        return sessions.isEmpty() ? null : sessions.get(sessions.size() - 1);
    }

    /**
     * The signed-in user of an app call: its SessionId header; for calls sent without one (the
     * ThemeAction calls, set L) the user last signed in on the same device (CUID header), or 0.
     */
    long uid(Request r) {
        String id = r.header("SessionId");
        String device = r.header("CUID");
        JSONObject s = id == null || id.isEmpty() ? null : data.find("sessions", "SessionId", id);
        if (s != null && device != null && !device.isEmpty() && !device.equals(s.getString("CUID"))) {
            s.put("CUID", device);
            data.save("sessions");
        }
        if (s == null && device != null && !device.isEmpty()) {
            for (JSONObject o : newestFirst(data.list("sessions"))) {
                if (device.equals(o.getString("CUID")) && o.getLongValue("userid") > 0) {
                    return o.getLongValue("userid");
                }
            }
        }
        return s == null ? 0 : s.getLongValue("userid");
    }

    static JSONObject body(Request r) {
        String text = r.text().trim();
        JSONObject b = text.startsWith("{") ? JSON.parseObject(text) : null;
        return b == null ? new JSONObject() : b;
    }

    /** A PO list page: idxbegin..idxend (inclusive), with count. */
    static JSONObject slice(List<JSONObject> rows, JSONObject b) {
        int begin = Math.max(0, b.getIntValue("idxbegin"));
        int end = b.containsKey("idxend") ? b.getIntValue("idxend") : rows.size() - 1;
        JSONObject answer = new JSONObject(true);
        answer.put("count", rows.size());
        answer.put("list", rows.subList(Math.min(begin, rows.size()), Math.min(end + 1, rows.size())));
        return answer;
    }

    static List<JSONObject> where(List<JSONObject> all, Predicate<JSONObject> test) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : all) {
            if (test.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    static List<JSONObject> newestFirst(List<JSONObject> all) {
        List<JSONObject> out = new ArrayList<>(all);
        Collections.reverse(out);
        return out;
    }

    static String text(JSONObject o, String field) {
        Object v = o.get(field);
        return v == null ? "" : String.valueOf(v);
    }

    static String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(time));
    }

    String token(int length) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < length; i++) {
            s.append("0123456789abcdefghijklmnopqrstuvwxyz".charAt(random.nextInt(36)));
        }
        return s.toString();
    }

    static byte[] unsigned(BigInteger n) {
        byte[] b = n.toByteArray();
        return b[0] == 0 ? java.util.Arrays.copyOfRange(b, 1, b.length) : b;
    }
}
