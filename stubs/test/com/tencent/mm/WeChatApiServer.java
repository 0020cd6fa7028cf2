// Stand-in for WeChat's web API (the sign-in service's server side, not rebuilt here): an HTTP
// server on loopback that issues its own tokens and answers only the ones it issued.
package com.tencent.mm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * Loopback HTTP server that mimics WeChat's OAuth web endpoints; unlike WeChat, it accepts any
 * non-empty code without checking the app secret or grant_type, and its tokens never expire
 * despite the expires_in it reports.
 */
public class WeChatApiServer implements AutoCloseable {
    private final HttpServer server;
    /** Token to the openid it was issued for. */
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();

    public WeChatApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        route("/sns/oauth2/access_token", query -> {
            String appid = query.get("appid");
            String code = query.get("code");
            if (appid == null || code == null || code.isEmpty()) {
                return error(40029, "invalid code");
            }
            // One WeChat user on this device: the openid is that user's id within the app.
            return tokens("o" + UUID.nameUUIDFromBytes(appid.getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""));
        });
        route("/sns/oauth2/refresh_token", query -> {
            String openid = refreshTokens.remove(String.valueOf(query.get("refresh_token")));
            return openid == null ? error(40030, "invalid refresh_token") : tokens(openid);
        });
        route("/sns/userinfo", query -> {
            String openid = accessTokens.get(String.valueOf(query.get("access_token")));
            if (openid == null || !openid.equals(query.get("openid"))) {
                return error(40001, "invalid credential, access_token is invalid or not latest");
            }
            // Only the openid and a nickname come back, where WeChat's userinfo also returns
            // profile fields such as the avatar URL.
            return "{\"openid\":\"" + openid + "\",\"nickname\":\"user-" + openid.substring(1, 7) + "\"}";
        });
        server.start();
    }

    /** The base URL to give as the app's zuma.wx_api_host. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private String tokens(String openid) {
        String accessToken = UUID.randomUUID().toString().replace("-", "");
        String refreshToken = UUID.randomUUID().toString().replace("-", "");
        accessTokens.put(accessToken, openid);
        refreshTokens.put(refreshToken, openid);
        return "{\"access_token\":\"" + accessToken + "\",\"expires_in\":7200,\"refresh_token\":\"" + refreshToken
                + "\",\"openid\":\"" + openid + "\",\"scope\":\"snsapi_userinfo\"}";
    }

    private static String error(int code, String message) {
        return "{\"errcode\":" + code + ",\"errmsg\":\"" + message + "\"}";
    }

    private void route(String path, Function<Map<String, String>, String> answer) {
        server.createContext(path, (HttpExchange exchange) -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            byte[] body = answer.apply(query).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }
}
