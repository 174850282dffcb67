// Part of the replacement for the app's remote service: the materials (library by category, detail,
// recommendations), their comments and replies, and likes (seed data in dynamic.json).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.page;

public class DynamicRoutes implements Routes {
    private static final int PER_PAGE = 10;
    private JsonObject seed;

    private static String s(JsonObject o, String k) {
        return o.get(k).getAsString();
    }

    private static int pageOf(Request r) {
        return Integer.parseInt(r.param("page", "1"));
    }

    private static String liked(JsonObject o, String user) {
        return o.getAsJsonArray("likes").contains(new JsonPrimitive(user)) ? "1" : "0";
    }

    private JsonObject find(String list, String id) {
        for (JsonElement e : seed.getAsJsonArray(list)) if (s(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    /** The items of list matching the test, newest (highest id) first. */
    private List<JsonObject> all(String list, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(list)) if (test.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        out.sort(Comparator.comparingInt((JsonObject o) -> Integer.parseInt(s(o, "id"))).reversed());
        return out;
    }

    private List<JsonObject> topComments(String materialId) {
        return all("comments", c -> s(c, "material_id").equals(materialId) && s(c, "pid").equals("0"));
    }

    private List<JsonObject> replies(String commentId) {
        return all("comments", c -> s(c, "p_one_id").equals(commentId) && !s(c, "pid").equals("0"));
    }

    /** The material's image urls as the detail and the shares give them: [{url}]. */
    static JsonArray images(JsonObject m) {
        JsonArray images = new JsonArray();
        for (JsonElement url : m.getAsJsonArray("images")) {
            JsonObject i = new JsonObject();
            i.add("url", url);
            images.add(i);
        }
        return images;
    }

    private JsonObject listItem(JsonObject m, String user) {
        JsonObject o = new JsonObject(), thumb = new JsonObject();
        for (String k : new String[]{"id", "title", "custom_link"}) o.add(k, m.get(k));
        o.addProperty("like_num", String.valueOf(m.getAsJsonArray("likes").size()));
        o.addProperty("comment_num", String.valueOf(topComments(s(m, "id")).size()));
        o.addProperty("is_do_like", liked(m, user));
        JsonArray images = m.getAsJsonArray("images");
        thumb.addProperty("cover", images.size() > 0 ? images.get(0).getAsString() : "");
        thumb.addProperty("cover_width", images.size() > 0 ? "600" : "");
        thumb.addProperty("cover_height", images.size() > 0 ? "800" : "");
        thumb.add("is_video", m.get("is_video"));
        o.add("thumb", thumb);
        return o;
    }

    private JsonObject comment(Backend b, JsonObject c, String user) {
        JsonObject o = new JsonObject(), author = b.user(s(c, "user_id"));
        for (String k : new String[]{"id", "user_id", "content", "create_time"}) o.add(k, c.get(k));
        o.add("author_nickname", author.get("nickname"));
        o.add("author_img", author.get("avatar"));
        o.addProperty("like_num", String.valueOf(c.getAsJsonArray("likes").size()));
        o.addProperty("is_do_like", liked(c, user));
        o.addProperty("reply_num", String.valueOf(replies(s(c, "id")).size()));
        boolean toReply = !s(c, "pid").equals("0") && !s(c, "pid").equals(s(c, "p_one_id"));
        o.add("reply_nickname", toReply ? b.user(s(find("comments", s(c, "pid")), "user_id")).get("nickname") : new JsonPrimitive(""));
        return o;
    }

    @Override
    public void register(Backend b) {
        seed = b.seed("dynamic");

        b.route("/Index/get_material_library", r -> {
            String cate = r.param("cate_id", "0"), user = r.param("wx_user_id", "");
            if (!cate.equals("0") && find("categories", cate) == null) return fail("分类不存在");
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject m : all("materials", m -> cate.equals("0") || s(m, "cate_id").equals(cate))) items.add(listItem(m, user));
            JsonObject data = page(items, pageOf(r), PER_PAGE);
            data.add("categories", seed.get("categories"));
            return ok(data);
        });

        b.route("/Index/get_material_detail", r -> {
            JsonObject m = find("materials", r.param("material_id", "")), o = new JsonObject();
            if (m == null) return fail("素材不存在");
            String user = r.param("wx_user_id", "");
            JsonObject item = listItem(m, user);
            for (String k : new String[]{"id", "title", "content", "create_time", "custom_link"}) o.add(k, m.get(k));
            o.addProperty("share_link", "https://m.service.example/material/" + s(m, "id"));
            for (String k : new String[]{"like_num", "is_do_like", "comment_num"}) o.add(k, item.get(k));
            o.add("images", images(m));
            return ok(o);
        });

        b.route("/Index/getMaterialRecommend", r -> {
            JsonObject m = find("materials", r.param("material_id", ""));
            if (m == null) return fail("素材不存在");
            List<JsonObject> others = all("materials", o -> o != m);
            others.sort(Comparator.comparing((JsonObject o) -> !s(o, "cate_id").equals(s(m, "cate_id"))));
            JsonArray out = new JsonArray();
            for (JsonObject o : others.subList(0, Math.min(6, others.size()))) out.add(listItem(o, r.param("wx_user_id", "")));
            return ok(out);
        });

        b.route("/Index/get_comment_list", r -> {
            String id = r.param("material_id", ""), user = r.param("wx_user_id", "");
            if (find("materials", id) == null) return fail("素材不存在");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : topComments(id)) out.add(comment(b, c, user));
            return ok(page(out, pageOf(r), PER_PAGE));
        });

        b.route("/Index/get_comment_detail", r -> {
            JsonObject c = find("comments", r.param("id", ""));
            if (c == null) return fail("评论不存在");
            String user = r.param("wx_user_id", "");
            JsonObject o = comment(b, c, user);
            JsonArray children = new JsonArray();
            for (JsonObject reply : replies(s(c, "id"))) children.add(comment(b, reply, user));
            o.addProperty("reply_number", String.valueOf(children.size()));
            o.add("children", children);
            return ok(o);
        });

        b.route("/Index/publish_comment", r -> {
            String user = r.param("wx_user_id", ""), content = r.param("content", "").trim();
            String pid = r.param("pid", "0"), top = r.param("p_one_id", "0");
            if (b.user(user) == null) return fail("请先登录");
            if (content.isEmpty()) return fail("评论内容不能为空");
            if (find("materials", r.param("material_id", "")) == null) return fail("素材不存在");
            if (!pid.equals("0") && (find("comments", pid) == null || find("comments", top) == null)) return fail("评论不存在");
            JsonObject c = new JsonObject();
            c.addProperty("id", String.valueOf(all("comments", x -> true).stream().mapToInt(x -> Integer.parseInt(s(x, "id"))).max().orElse(0) + 1));
            c.addProperty("material_id", r.param("material_id"));
            c.addProperty("user_id", user);
            c.addProperty("pid", pid);
            c.addProperty("p_one_id", pid.equals("0") ? "0" : top);
            c.addProperty("content", content);
            c.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            c.add("likes", new JsonArray());
            seed.getAsJsonArray("comments").add(c);
            MeRoutes.credit(b, b.user(user), "comment");
            JsonObject o = comment(b, c, user);
            if (!pid.equals("0")) o.addProperty("reply_num", String.valueOf(replies(top).size()));
            return ok(o);
        });

        b.route("/Index/do_like", r -> {
            String user = r.param("wx_user_id", ""), type = r.param("type", ""), control = r.param("control", "");
            if (b.user(user) == null) return fail("请先登录");
            if (!control.equals("add") && !control.equals("del")) return fail("参数错误");
            JsonObject o = type.equals("material") ? find("materials", r.param("id", "")) : type.equals("comment") ? find("comments", r.param("id", "")) : null;
            if (o == null) return fail(type.equals("comment") ? "评论不存在" : "素材不存在");
            JsonArray likes = o.getAsJsonArray("likes");
            likes.remove(new JsonPrimitive(user));
            if (control.equals("add")) {
                likes.add(user);
                MeRoutes.credit(b, b.user(user), "like");
            }
            JsonObject data = new JsonObject();
            data.addProperty("like_num", String.valueOf(likes.size()));
            return ok(data);
        });

        b.route("/Index/get_reply_my", r -> {
            String user = r.param("wx_user_id", "");
            if (b.user(user) == null) return fail("请先登录");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : all("comments", c -> !s(c, "pid").equals("0") && !s(c, "user_id").equals(user)
                    && s(find("comments", s(c, "pid")), "user_id").equals(user))) {
                JsonObject o = comment(b, c, user);
                o.add("p_one_id", c.get("p_one_id"));
                o.add("model_id", c.get("material_id"));
                out.add(o);
            }
            return ok(page(out, pageOf(r), PER_PAGE));
        });
    }
}
