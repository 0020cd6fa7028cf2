/*
 * Finishes the WeChat sign-in flow in three steps: the WeChat SDK hands the returned intent to
 * onResp, which trades an approved SendAuth code for tokens, and then fetches the user's profile
 * with the access token and openid from that answer. Both requests run on OkHttp's background
 * threads, so each step starts from the previous step's callback, never from the activity's own
 * thread. The refresh token and the raw profile reply are written to private preferences that
 * MainActivity reads later. Every ending path, whether success, network failure or a bad reply,
 * calls finish(), so the activity never outlives one login.
 */
package com.fenledex.zuma.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.fenledex.zuma.MainActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat answers the login request here. An approved SendAuth answer's code is traded for tokens;
 * the refresh token is kept in wxData and the user info in userInfo, where MainActivity's onResume
 * and refreshToken read them. Any other answer just finishes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "zuma";
    private static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id must match the one used to send the request, or the SDK will not deliver the
        // reply to this handler.
        IWXAPI api = WXAPIFactory.createWXAPI(this, MainActivity.APP_ID, false);
        // Parses the incoming intent and calls onReq or onResp on this object within the same
        // call.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "wx->onResp errCode:" + resp.errCode);
        // A cancelled or denied login, or a reply that is not a login at all, ends here without
        // any network call.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
            getAccessToken(((SendAuth.Resp) resp).code);
        } else {
            finish();
        }
    }

    // 用code换取access_token
    private void getAccessToken(String code) {
        String path = MainActivity.wxApiHost() + "/sns/oauth2/access_token?appid=" + MainActivity.APP_ID
                + "&secret=" + APP_SECRET + "&code=" + code + "&grant_type=authorization_code";
        get(path, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "wx->getAccessToken onFailure: " + e);
                finish();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // getString throws JSONException when a key is missing, for example on an
                    // error reply with no refresh_token; that path finishes without fetching the
                    // profile.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    // commit() writes to disk before it returns, so the token is already stored by
                    // the time any later step or screen looks for it.
                    getSharedPreferences("wxData", Activity.MODE_PRIVATE).edit()
                            .putString("refresh_token", jsonObject.getString("refresh_token")).commit();
                    // No finish() here; getUserInfo's callbacks finish the activity once the
                    // second request ends.
                    getUserInfo(jsonObject.getString("access_token"), jsonObject.getString("openid"));
                } catch (JSONException e) {
                    Log.e(TAG, "wx->getAccessToken: " + e);
                    finish();
                }
            }
        });
    }

    // 获取用户信息，交给MainActivity的onResume
    private void getUserInfo(String access_token, String openid) {
        String path = MainActivity.wxApiHost() + "/sns/userinfo?access_token=" + access_token + "&openid=" + openid;
        get(path, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "wx->getUserInfo onFailure: " + e);
                finish();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Stores the body exactly as received, with no parsing, so whatever the server
                // answered is what MainActivity gets; commit() completes before finish() runs.
                getSharedPreferences("userInfo", Activity.MODE_PRIVATE).edit()
                        .putString("responseInfo", response.body().string()).commit();
                finish();
            }
        });
    }

    private void get(String path, Callback callback) {
        Request request = new Request.Builder().url(path).get().build();
        // A new client is built for each request; enqueue returns at once and runs the callback on
        // an OkHttp worker thread.
        new OkHttpClient().newCall(request).enqueue(callback);
    }
}
