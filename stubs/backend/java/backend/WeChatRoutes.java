package backend;

import static backend.Backend.obj;

import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

/**
 * Stand-in for the WeChat sign-in server (api.weixin.qq.com, reached over https through
 * HttpsProxy): a code the WeChat app got for a user ("wxcodes": code, openid) is traded once for an
 * access token, and a token for its user's profile (seed file wechat.json).
 */
final class WeChatRoutes {
    static final String HOST = "api.weixin.qq.com";

    private WeChatRoutes() {
    }

    static void register(Backend b) {
        b.seed("wechat.json");
        b.route(r -> token(b, r), HOST + "/sns/oauth2/access_token");
        b.route(r -> {
            boolean valid = b.list("wxtokens").stream().anyMatch(t -> t.getString("access_token").equals(r.p("access_token"))
                    && t.getString("openid").equals(r.p("openid")));
            return valid ? b.find("wxusers", "openid", r.p("openid")) : obj("errcode", 40001, "errmsg", "invalid credential");
        }, HOST + "/sns/userinfo");
    }

    private static Object token(Backend b, Backend.Req r) {
        JSONObject code = b.list("wxcodes").stream().filter(c -> c.getString("code").equals(r.p("code"))).findFirst().orElse(null);
        if (code == null) {
            return obj("errcode", 40029, "errmsg", "invalid code");
        }
        b.list("wxcodes").remove(code);
        JSONObject user = b.find("wxusers", "openid", code.getString("openid"));
        String token = UUID.randomUUID().toString();
        b.list("wxtokens").add(obj("access_token", token, "openid", user.getString("openid")));
        return obj("access_token", token, "expires_in", 7200, "openid", user.getString("openid"),
                "scope", "snsapi_userinfo", "unionid", user.getString("unionid"));
    }
}
