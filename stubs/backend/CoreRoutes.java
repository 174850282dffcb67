// Part of the replacement for the app's remote service: sign-up/sign-in, start and main-screen settings,
// version, referrer binding, the live link (seed data in seed.json), and the maker's usable switch on gitee,
// a licence check: as a licence server's replacement it always refuses.
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import static backend.Backend.fail;
import static backend.Backend.ok;

public class CoreRoutes implements Routes {
    private static boolean isMobile(String m) {
        return m != null && m.matches("1[3-9]\\d{9}");
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static JsonObject find(Backend b, String field, String value) {
        for (JsonObject u : b.users()) if (u.get(field).getAsString().equals(value)) return u;
        return null;
    }

    @Override
    public void register(Backend b) {
        JsonObject seed = b.seed("seed");

        b.route("/Index/send_auth_code", r -> {
            String mobile = r.param("mobile");
            if (!isMobile(mobile)) return fail("请输入正确的手机号");
            String code = r.param("code");
            if (empty(code)) code = String.valueOf(100000 + new SecureRandom().nextInt(900000));
            b.codes.put(mobile, code);
            return ok(new JsonObject());
        });

        b.route("/Index/register", r -> {
            String mobile = r.param("mobile"), ref = r.param("referrer_id", "");
            if (!isMobile(mobile)) return fail("请输入正确的手机号");
            if (!b.codeMatches(mobile, r.param("code"))) return fail("验证码错误");
            if (find(b, "mobile", mobile) != null) return fail("该手机号已注册");
            if (!ref.isEmpty() && b.user(ref) == null) return fail("邀请人不存在");
            b.codes.remove(mobile);
            JsonObject u = b.newUser();
            u.addProperty("mobile", mobile);
            u.addProperty("referrer_id", ref);
            return ok(u);
        });

        b.route("/Index/login", r -> {
            String type = r.param("login_type", "");
            if (type.equals("3")) {
                String unionid = r.param("unionid"), info = r.param("user_info");
                if (empty(unionid) || empty(info)) return fail("缺少微信授权信息");
                JsonObject u = find(b, "unionid", unionid);
                if (u != null) return ok(u);
                JsonObject wx = JsonParser.parseString(info).getAsJsonObject();
                u = b.newUser();
                u.addProperty("unionid", unionid);
                String[][] map = {{"nickname", "nickname"}, {"icon", "avatar"}, {"gender", "sex"}, {"city", "city"}, {"province", "province"}};
                for (String[] m : map)
                    if (wx.has(m[0]) && !wx.get(m[0]).isJsonNull() && !wx.get(m[0]).getAsString().isEmpty())
                        u.addProperty(m[1], wx.get(m[0]).getAsString());
                return ok(u);
            }
            if (type.equals("1")) {
                String mobile = r.param("mobile"), code = r.param("code");
                if (!isMobile(mobile)) return fail("请输入正确的手机号");
                if (empty(code)) return fail("请输入验证码");
                if (!b.codeMatches(mobile, code)) return fail("验证码错误");
                b.codes.remove(mobile);
                JsonObject u = find(b, "mobile", mobile);
                if (u == null) {
                    u = b.newUser();
                    u.addProperty("mobile", mobile);
                }
                return ok(u);
            }
            return fail("登录方式错误");
        });

        b.route("/Index/getIndexSetting", r -> ok(seed.get("index_setting")));

        b.route("/Index/display_setting", r -> {
            JsonObject d = new JsonObject();
            d.add("display_setting", seed.get("display_setting"));
            return ok(d);
        });

        b.route("/Index/logged_sync", r -> {
            if (b.user(r.param("wx_user_id", "")) == null) return fail("用户不存在");
            JsonObject d = new JsonObject();
            d.add("last_data", seed.get("last_data"));
            return ok(d);
        });

        b.route("/Index/get_app_last_version", r -> {
            JsonObject d = seed.getAsJsonObject("app_version").deepCopy();
            d.addProperty("download_url", b.baseUrl() + "/download/fenrelin.apk");
            return ok(d);
        });

        b.route("/download/fenrelin.apk", r -> "fenrelin apk (backend stand-in)".getBytes(StandardCharsets.UTF_8));

        b.route("/Index/get_default_home", r -> {
            if (b.user(r.param("wx_user_id", "")) == null) return fail("用户不存在");
            return ok(seed.get("default_home"));
        });

        b.route("/Index/getAppletsSettings", r -> {
            if (b.user(r.param("wx_user_id", "")) == null) return fail("用户不存在");
            return ok(new JsonPrimitive(seed.get("applets_settings").toString()));
        });

        b.route("/Index/has_bind_referrer_id", r -> {
            JsonObject u = b.user(r.param("wx_user_id", ""));
            if (u == null) return fail("用户不存在");
            JsonObject d = new JsonObject();
            d.addProperty("is_bind", u.get("referrer_id").getAsString().isEmpty() ? "0" : "1");
            return ok(d);
        });

        b.route("/Index/bind_referrer_id", r -> {
            JsonObject u = b.user(r.param("wx_user_id", ""));
            String ref = r.param("referrer_id", "");
            if (u == null) return fail("用户不存在");
            JsonObject referrer = b.user(ref);
            if (referrer == null) return fail("邀请人不存在");
            if (referrer == u) return fail("不能绑定自己");
            if (!u.get("referrer_id").getAsString().isEmpty()) return fail("已绑定邀请人");
            u.addProperty("referrer_id", ref);
            return ok(referrer);
        });

        b.route("/live/getLiveListUrl", r -> {
            JsonObject shop = seed.getAsJsonObject("live_shops").getAsJsonObject(r.param("shop_id", ""));
            if (shop == null) return fail("店铺不存在");
            return ok(shop);
        });

        b.route("/example-user/data/raw/master/fenrelin.json", r -> "{\"base\":\"1\"}");
    }
}
