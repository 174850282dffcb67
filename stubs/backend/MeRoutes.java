// Part of the replacement for the app's remote service: the "me" screens, profiles, follows and person
// messages (seed data in me.json: shares of the materials in dynamic.json, experience levels, tasks and
// log, follows, messages).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.page;

public class MeRoutes implements Routes {
    private static final int PER_PAGE = 10;
    /** The ID-card photos checkAuth received, by user id. */
    private final Map<String, Map<String, byte[]>> cardImages = new HashMap<>();

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int pageNo(Request r) {
        return Integer.parseInt(r.param("page", "1"));
    }

    /** Objects of seed array `name` whose `field` is `value`, latest add_time first. */
    private static List<JsonObject> byField(JsonObject seed, String name, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(name))
            if (s(e.getAsJsonObject(), field).equals(value)) out.add(e.getAsJsonObject());
        out.sort((a, c) -> s(c, "add_time").compareTo(s(a, "add_time")));
        return out;
    }

    private static boolean follows(JsonObject seed, String user, String friend) {
        for (JsonElement e : seed.getAsJsonArray("follows"))
            if (s(e.getAsJsonObject(), "user_id").equals(user) && s(e.getAsJsonObject(), "friends_id").equals(friend)) return true;
        return false;
    }

    private static String flag(boolean b) {
        return b ? "1" : "0";
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /**
     * Credits user u with the exp of the base or daily task `type` once, logged in exp_log: a base task
     * the first time, a daily task at the first of the day. The level follows the exp through "levels".
     */
    static void credit(Backend b, JsonObject u, String type) {
        JsonObject seed = b.seed("me"), task = null, l = new JsonObject();
        String id = s(u, "wx_user_id"), time = now();
        boolean daily = false;
        for (String list : new String[]{"base_task", "daily_task"})
            for (JsonElement e : seed.getAsJsonArray(list))
                if (s(e.getAsJsonObject(), "type").equals(type)) {
                    task = e.getAsJsonObject();
                    daily = list.equals("daily_task");
                }
        for (JsonObject old : byField(seed, "exp_log", "user_id", id))
            if (s(old, "type").equals(type) && (!daily || s(old, "add_time").startsWith(time.substring(0, 10)))) return;
        l.addProperty("user_id", id);
        l.addProperty("type", type);
        l.addProperty("title", s(task, "title"));
        l.addProperty("exp", s(task, "exp"));
        l.addProperty("add_time", time);
        seed.getAsJsonArray("exp_log").add(l);
        int exp = Integer.parseInt(s(u, "exp")) + Integer.parseInt(s(task, "exp"));
        u.addProperty("exp", String.valueOf(exp));
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("levels").entrySet())
            if (exp >= Integer.parseInt(s(e.getValue().getAsJsonObject(), "start"))) u.addProperty("level", e.getKey());
    }

    /** A share of the log: the shared material of the dynamic seed, dated by the share. */
    private static JsonObject share(JsonObject dynamic, JsonObject log) {
        JsonObject m = null, o = new JsonObject(), thumb = new JsonObject();
        for (JsonElement e : dynamic.getAsJsonArray("materials"))
            if (s(e.getAsJsonObject(), "id").equals(s(log, "material_id"))) m = e.getAsJsonObject();
        int comments = 0;
        for (JsonElement e : dynamic.getAsJsonArray("comments"))
            if (s(e.getAsJsonObject(), "material_id").equals(s(m, "id")) && s(e.getAsJsonObject(), "pid").equals("0")) comments++;
        String t = s(log, "add_time");
        for (String k : new String[]{"id", "title", "custom_link"}) o.add(k, m.get(k));
        o.addProperty("material_id", s(m, "id"));
        o.addProperty("add_time", t);
        o.addProperty("year", t.substring(0, 4));
        o.addProperty("month", t.substring(5, 7));
        o.addProperty("day", String.valueOf(Integer.parseInt(t.substring(8, 10))));
        o.addProperty("comment_num", String.valueOf(comments));
        o.addProperty("like_num", String.valueOf(m.getAsJsonArray("likes").size()));
        o.add("images", DynamicRoutes.images(m));
        thumb.addProperty("is_video", s(m, "is_video"));
        o.add("thumb", thumb);
        return o;
    }

    private static JsonObject msg(Backend b, JsonObject m, String userId) {
        JsonObject u = b.user(userId), o = new JsonObject();
        o.addProperty("user_id", userId);
        o.addProperty("nickname", s(u, "nickname"));
        o.addProperty("avatar", s(u, "avatar"));
        o.addProperty("content", s(m, "content"));
        o.addProperty("add_time", s(m, "add_time"));
        return o;
    }

    @Override
    public void register(Backend b) {
        JsonObject seed = b.seed("me");

        b.route("/Index/getMaterialLog", r -> {
            String whose = r.param("user_id", "").isEmpty() ? r.param("wx_user_id", "") : r.param("user_id");
            if (b.user(whose) == null) return fail("用户不存在");
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject m : byField(seed, "shares", "user_id", whose)) items.add(share(b.seed("dynamic"), m));
            return ok(page(items, pageNo(r), PER_PAGE));
        });

        b.route("/Index/getMySubordinate", r -> {
            String me = r.param("wx_user_id", ""), name = r.param("nickname", "");
            if (b.user(me) == null) return fail("用户不存在");
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject u : b.users())
                if (s(u, "referrer_id").equals(me) && s(u, "nickname").contains(name)) items.add(u);
            return ok(page(items, pageNo(r), PER_PAGE));
        });

        b.route("/Index/checkAuth", r -> {
            JsonObject u = b.user(r.param("wx_user_id", ""));
            if (u == null) return fail("用户不存在");
            String name = r.param("card_name", ""), code = r.param("card_code", "");
            byte[] front = r.files().get("card_img_front"), back = r.files().get("card_img_back");
            if (name.isEmpty()) return fail("请输入姓名");
            if (!code.matches("\\d{15}|\\d{17}[\\dXx]")) return fail("身份证号码格式不正确");
            if (front == null || front.length == 0 || back == null || back.length == 0) return fail("请上传身份证正反面照片");
            Map<String, byte[]> images = new HashMap<>();
            images.put("card_img_front", front);
            images.put("card_img_back", back);
            cardImages.put(s(u, "wx_user_id"), images);
            if (!s(u, "is_auth").equals("1")) credit(b, u, "bind_code");
            u.addProperty("card_name", name);
            u.addProperty("card_code", code);
            u.addProperty("is_auth", "1");
            return ok(new JsonObject());
        });

        b.route("/Index/bind_mobile", r -> {
            JsonObject u = b.user(r.param("wx_user_id", ""));
            String mobile = r.param("mobile", "");
            if (u == null) return fail("用户不存在");
            if (!b.codeMatches(mobile, r.param("code"))) return fail("验证码错误");
            for (JsonObject other : b.users())
                if (other != u && s(other, "mobile").equals(mobile)) return fail("该手机号已被绑定");
            b.codes.remove(mobile);
            if (s(u, "mobile").isEmpty()) credit(b, u, "bind_mobile");
            u.addProperty("mobile", mobile);
            return ok(u);
        });

        b.route("/Index/getExpTaskList", r -> {
            JsonObject u = b.user(r.param("wx_user_id", ""));
            if (u == null) return fail("用户不存在");
            String id = s(u, "wx_user_id"), today = now().substring(0, 10);
            JsonObject d = new JsonObject();
            d.addProperty("nickname", s(u, "nickname"));
            d.addProperty("headimgurl", s(u, "avatar"));
            d.addProperty("level", s(u, "level"));
            d.addProperty("exp", s(u, "exp"));
            JsonObject level = seed.getAsJsonObject("levels").getAsJsonObject(s(u, "level"));
            d.addProperty("level_exp_star", s(level, "start"));
            d.addProperty("level_exp_end", s(level, "end"));
            JsonArray base = new JsonArray(), daily = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("base_task")) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                String type = s(t, "type");
                boolean done = type.equals("bind_mobile") ? !s(u, "mobile").isEmpty()
                        : type.equals("bind_code") ? s(u, "is_auth").equals("1") : !s(u, "unionid").isEmpty();
                t.addProperty("is_do", flag(done));
                t.addProperty("link", s(t, "link").replace("{id}", id));
                base.add(t);
            }
            for (JsonElement e : seed.getAsJsonArray("daily_task")) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                boolean done = false;
                for (JsonObject l : byField(seed, "exp_log", "user_id", id))
                    done |= s(l, "type").equals(s(t, "type")) && s(l, "add_time").startsWith(today);
                t.addProperty("is_do", flag(done));
                daily.add(t);
            }
            d.add("base_task", base);
            d.add("daily_task", daily);
            return ok(d);
        });

        b.route("/Index/getExpLog", r -> {
            JsonObject u = b.user(r.param("wx_user_id", ""));
            if (u == null) return fail("用户不存在");
            JsonObject d = page(byField(seed, "exp_log", "user_id", s(u, "wx_user_id")), pageNo(r), PER_PAGE);
            d.addProperty("exp", s(u, "exp"));
            return ok(d);
        });

        b.route("/Index/personCenter", r -> {
            String me = r.param("wx_user_id", ""), id = r.param("user_id", "");
            JsonObject u = b.user(id);
            if (u == null) return fail("用户不存在");
            String sex = s(u, "sex");
            JsonObject d = new JsonObject();
            d.addProperty("user_id", id);
            d.addProperty("nickname", s(u, "nickname"));
            d.addProperty("headimgurl", s(u, "avatar"));
            d.addProperty("bg_img", s(u, "background"));
            d.addProperty("sex", sex.equals("1") ? "男" : sex.equals("2") ? "女" : "保密");
            d.addProperty("province", s(u, "province"));
            d.addProperty("city", s(u, "city"));
            d.addProperty("level", "LV." + s(u, "level"));
            d.addProperty("profile", s(u, "signature"));
            d.addProperty("is_friends", flag(follows(seed, me, id)));
            d.addProperty("is_mutual", flag(follows(seed, me, id) && follows(seed, id, me)));
            return ok(d);
        });

        // The caller's fans, to follow back: is_mutual is "1" once the caller follows them too.
        b.route("/Index/getRecommendFriends", r -> {
            String me = r.param("wx_user_id", "");
            if (b.user(me) == null) return fail("用户不存在");
            JsonArray out = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("follows")) {
                if (!s(e.getAsJsonObject(), "friends_id").equals(me)) continue;
                JsonObject u = b.user(s(e.getAsJsonObject(), "user_id")), f = new JsonObject();
                f.addProperty("user_id", s(u, "wx_user_id"));
                f.addProperty("nickname", s(u, "nickname"));
                f.addProperty("headimgurl", s(u, "avatar"));
                f.addProperty("is_mutual", flag(follows(seed, me, s(u, "wx_user_id"))));
                out.add(f);
            }
            return ok(out);
        });

        b.route("/Index/doFriends", r -> {
            String me = r.param("wx_user_id", ""), id = r.param("friends_id", "");
            if (b.user(me) == null || b.user(id) == null) return fail("用户不存在");
            if (me.equals(id)) return fail("不能关注自己");
            if (!follows(seed, me, id)) {
                JsonObject f = new JsonObject();
                f.addProperty("user_id", me);
                f.addProperty("friends_id", id);
                seed.getAsJsonArray("follows").add(f);
            }
            JsonObject d = new JsonObject();
            d.addProperty("is_friends", "1");
            d.addProperty("is_mutual", flag(follows(seed, id, me)));
            return ok(d);
        });

        b.route("/Index/delFriends", r -> {
            String me = r.param("wx_user_id", ""), id = r.param("friends_id", "");
            if (!follows(seed, me, id)) return fail("尚未关注");
            JsonArray all = seed.getAsJsonArray("follows");
            for (int i = all.size() - 1; i >= 0; i--)
                if (s(all.get(i).getAsJsonObject(), "user_id").equals(me) && s(all.get(i).getAsJsonObject(), "friends_id").equals(id)) all.remove(i);
            JsonObject d = new JsonObject();
            d.addProperty("is_friends", "0");
            d.addProperty("is_mutual", "0");
            return ok(d);
        });

        b.route("/Index/getPersonMsgList", r -> {
            String me = r.param("wx_user_id", "");
            if (b.user(me) == null) return fail("用户不存在");
            Map<String, JsonObject> last = new HashMap<>();
            List<JsonObject> all = new ArrayList<>(byField(seed, "messages", "from", me));
            all.addAll(byField(seed, "messages", "to", me));
            all.sort((a, c) -> s(c, "add_time").compareTo(s(a, "add_time")));
            JsonArray out = new JsonArray();
            for (JsonObject m : all) {
                String peer = s(m, "from").equals(me) ? s(m, "to") : s(m, "from");
                if (last.putIfAbsent(peer, m) == null) out.add(msg(b, m, peer));
            }
            return ok(out);
        });

        b.route("/Index/getPersonMsgDetail", r -> {
            String me = r.param("wx_user_id", ""), id = r.param("user_id", "");
            if (b.user(me) == null || b.user(id) == null) return fail("用户不存在");
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject m : byField(seed, "messages", "from", me)) if (s(m, "to").equals(id)) all.add(m);
            for (JsonObject m : byField(seed, "messages", "from", id)) if (s(m, "to").equals(me)) all.add(m);
            all.sort((a, c) -> s(a, "add_time").compareTo(s(c, "add_time")));
            JsonArray out = new JsonArray();
            for (JsonObject m : all) out.add(msg(b, m, s(m, "from")));
            return ok(out);
        });

        b.route("/Index/sendPersonMsg", r -> {
            String me = r.param("wx_user_id", ""), id = r.param("user_id", ""), content = r.param("content", "").trim();
            if (b.user(me) == null || b.user(id) == null) return fail("用户不存在");
            if (me.equals(id)) return fail("不能给自己发消息");
            if (content.isEmpty()) return fail("请输入内容");
            JsonObject m = new JsonObject();
            m.addProperty("from", me);
            m.addProperty("to", id);
            m.addProperty("content", content);
            m.addProperty("add_time", now());
            seed.getAsJsonArray("messages").add(m);
            return ok(msg(b, m, me));
        });
    }
}
