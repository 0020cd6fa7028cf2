/*
 * Hosts a Unity game and exposes public Java methods that the game calls for rewarded,
 * full-screen, splash and feed ads from two ad SDKs, WeChat login, self-update by APK download,
 * and Umeng level and item events. Results go back to Unity through UnitySendMessage, which names
 * a game object, a method and a string argument. Most ad events go to "MyDonotDestoryObject" and
 * login results go to "ScriptHolder". onCreate builds two full-screen overlay containers,
 * registers with WeChat, initialises the SDKs, gathers device facts and then starts both splash
 * requests. A loaded TT ad is kept in a field until its show method runs, and that method clears
 * the field so the ad is shown once.
 */
package com.fenledex.zuma;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.multidex.MultiDex;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing both GDT listener interfaces means the GDT reward video and the GDT splash both
 * call back into this one object, so their callback methods below share this activity's fields.
 */
public class MainActivity extends UnityPlayerActivity implements RewardVideoADListener, SplashADListener {

    private static final String TAG = "zuma";
    /**
     * Replaced by every loadGDTRewardVideoAd call, and read by the GDT reward callbacks and by
     * showGDTRewardVideoAd.
     */
    private RewardVideoAD rewardVideoAD;
    private Context mContext;
    /**
     * Reset to false on each GDT reward load and set true in onADLoad; showGDTRewardVideoAd
     * refuses to show while it is false.
     */
    private boolean adLoaded;
    /**
     * Reset on each GDT reward load and set true in onVideoCached.
     */
    private boolean videoCached;

    private SplashAD splashAD;
    /**
     * Full-screen overlay that hosts the splash ad; while it is VISIBLE, onKeyDown swallows the
     * back key.
     */
    private ViewGroup adContainer;
    /**
     * Wall-clock time in ms at which the GDT splash was requested; onNoAD uses it to work out how
     * long the overlay has already been up.
     */
    private long fetchSplashADTime = 0;
    /**
     * Minimum time in ms the overlay stays up after a GDT splash failure, counted from
     * fetchSplashADTime.
     */
    private int minSplashTimeWhenNoAD = 2000;

    /**
     * Download percentage written by the download thread and read by mUpdateProgressHandler on the
     * main thread.
     */
    private int mProgress;
    private Dialog mDownloadDialog;
    private ProgressBar mProgressBar;
    private String mSavePath;
    /**
     * Set by the dialog's cancel button; the download loop checks it before each read, so a cancel
     * takes effect within one 1024-byte chunk.
     */
    private boolean mIsCancel = false;
    /**
     * Used as the file name of the downloaded APK inside mSavePath; downloadAPK and installApk
     * each rebuild the same path from it, so it must not change between the two.
     */
    private String mVersionCode = "10";
    private String mUrl = "";

    private IWXAPI api;
    private String openid;
    private String nickname;
    private String headimgurl;
    /**
     * Used by regToWx for createWXAPI and registerApp, and by refreshToken in the token refresh
     * URL.
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Decides which Unity method receives the next login result that onResume picks up:
     * WxBindSuccess when true, WxLoginSuccess when false.
     */
    private boolean isBindWx = false;

    /**
     * These four device facts are filled once in onCreate and joined by getExtraInfo onto every
     * login result sent to Unity.
     */
    private String phone_model;
    private int is_root;
    private String device_id;
    private String channel_name;

    /**
     * Assigned the same view as adContainer, so the TT splash and the GDT splash draw into one
     * overlay.
     */
    private ViewGroup mSplashContainer;

    //穿山甲广告
    private TTAdNative mTTAdNative;
    /**
     * Holds the TT reward ad from onRewardVideoAdLoad until showTTRewardAd shows it and sets this
     * back to null.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    private TTFullScreenVideoAd mttFullVideoAd;
    /**
     * Shared by the reward and full-screen download listeners; onIdle clears it and
     * onDownloadActive sets it.
     */
    private boolean mHasShowDownloadActive = false;

    /**
     * Last ad delivered by the most recent successful feed load; showTTFeedAd displays it and
     * destoryTTFeedAd clears it.
     */
    TTNativeExpressAd mFeedAd;
    private ViewGroup mFeedAdContainer;
    /**
     * Timeout in ms passed to the TT splash load.
     */
    private static final int AD_TIME_OUT = 3000;

    @Override
    protected void attachBaseContext(Context context) {
        // MultiDex.install runs here, before onCreate, so that classes in secondary dex files can
        // be loaded on platforms that lack native multidex support.
        super.attachBaseContext(context);
        MultiDex.install(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The overlay is added to the content root after super.onCreate, so it is the last child
        // there and draws above the views added before it.
        adContainer = new FrameLayout(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout
                .LayoutParams.MATCH_PARENT);
        addAdView(this, adContainer, params);
        // The TT splash reuses this overlay, so hiding it in one splash's callbacks hides the
        // other splash's content too.
        mSplashContainer = adContainer;

        //信息流广告容器
        mFeedAdContainer = new FrameLayout(this);
        FrameLayout.LayoutParams feed_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout
                .LayoutParams.MATCH_PARENT);
        addAdView(this, mFeedAdContainer, feed_params);

        // Registration comes first because wxLogin dereferences the api object that regToWx
        // creates.
        regToWx();

        //统计SDK
        Log.d("xxx","main->UMConfigure.init ......");

        //穿山甲广告初始化
        TTAdSdk.init(this, new TTAdConfig.Builder()
                .appId("YOUR_PANGLE_APP_ID")
                .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .appName("祖玛消消乐")
                .titleBarTheme(1)
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                .debug(true) //测试阶段打开，可以通过日志排查问题，上线时去除该调用
                .directDownloadNetworkType(4) //允许直接下载的网络状态集合
                .supportMultiProcess(true) //是否支持多进程，true支持
                .build());


        // The GDT SDK is initialised before fetchAndShowGDTSplashAd, which runs at the end of this
        // method.
        GDTADManager.getInstance().initWith(this, "YOUR_GDT_APP_ID");

        //友盟统计SDK
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        UMGameAgent.init(mContext);

        //获取手机品牌
        phone_model = getSystemModel();
        device_id = getDeviceInfo(mContext);
        channel_name = getChannelName();
        if (isRootSystem()) {
            is_root = 1;
        } else {
            is_root = 0;
        }

        // The TT ad manager must exist before createAdNative, and every TT load method below uses
        // the mTTAdNative built from it.
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        //必须调用，用于授权sdk一些权限，如允许获取imei等（仅做客户可选权限设置时使用）
        TTAdSdk.getAdManager().requestPermissionIfNecessary(this);
        //step2:创建TTAdNative对象, 建议单例使用
        mTTAdNative = ttAdManager.createAdNative(getApplicationContext());

        //加载开屏广告
        loadTTSplashAd();
        // On the very first launch loadTTSplashAd finds is_init empty, stores "true" and returns
        // without an ad. fetchSplashAD then finds "true" and fetches the GDT splash, once any
        // needed permissions are granted. On later launches both splash requests run into the
        // shared overlay.
        fetchAndShowGDTSplashAd();
    }

    /**
     * Returns the installed versionCode of package "com.fenledex.zuma", or -1 when the package
     * manager cannot find that package.
     */
    public int getVersionCode() {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // 0代表是获取版本信息
        try {
            PackageInfo packInfo = packageManager.getPackageInfo("com.fenledex.zuma",0);
            return packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    //开始更新游戏
    public void StartUpdateGame(String url, String version)
    {
        mUrl = url;
        mVersionCode = version;
        mIsCancel = false;
        //创建下载弹窗
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("安装包下载中");

        // The inflated layout must contain a ProgressBar with id id_progress, which the handler
        // updates as the download advances.
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_progress, null);
        mProgressBar = v.findViewById(R.id.id_progress);

        builder.setView(v);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mIsCancel = true;
                dialog.dismiss();
            }
        });
        mDownloadDialog = builder.create();
        // With setCancelable(false), the back key and outside touches cannot close the dialog, so
        // the cancel button is the only way a user stops the download.
        mDownloadDialog.setCancelable(false);
        mDownloadDialog.show();

        //开始下载游戏安装包
        downloadAPK();
    }

    //下载安装包
    private void downloadAPK()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    //判断SD卡是否挂载
                    if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                    {
                        //获得存储卡的路径
                        String sdpath = Environment.getExternalStorageDirectory()+"/";
                        mSavePath = sdpath+"zuma_download";
                        File file = new File(mSavePath);
                        //判断文件目录是否存在
                        if(!file.exists())
                        {
                            // mkdir creates only the last path level, which is enough here because
                            // its parent is the external storage root.
                            file.mkdir();
                        }
                        URL url = new URL(mUrl);
                        //创建连接
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        // A bad URL or a network error throws here; the catch below logs it and
                        // the dialog is still dismissed, but no install is attempted.
                        conn.connect();
                        //创建输入流
                        InputStream is = conn.getInputStream();
                        //获取文件大小
                        int length = conn.getContentLength();

                        File apkFile = new File(mSavePath, mVersionCode);
                        FileOutputStream fos = new FileOutputStream(apkFile);
                        // Running total of bytes read, used only for the progress percentage.
                        int count = 0;
                        //缓存
                        byte buf[] = new byte[1024];
                        //写入到文件中
                        while(!mIsCancel)//点击取消停止下载
                        {
                            int numread = is.read(buf);
                            count += numread;
                            //计算进度条的当前位置
                            mProgress = (int) (((float)count / length) * 100);

                            //更新进度条
                            mUpdateProgressHandler.sendEmptyMessage(1);
                            // A negative read means end of stream; message 2 is sent before the
                            // loop breaks, so installApk runs only on a full read and never after
                            // a cancel.
                            if(numread<0)
                            {
                                //下载完成
                                mUpdateProgressHandler.sendEmptyMessage(2);
                                break;
                            }
                            //写入文件
                            fos.write(buf,0,numread);
                        }

                        // Both streams are closed only on the normal path; when an exception
                        // escapes the loop, control jumps straight to the catch.
                        fos.close();
                        is.close();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // However the download ended, the dialog closes; dismiss() posts to the main thread.
                mDownloadDialog.dismiss();
            }
        }).start();
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch the progress bar and dialog that the download thread must not touch.
     */
    private Handler mUpdateProgressHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mProgressBar.setProgress(mProgress);
                    break;
                case 2:
                    //下载完成
                    mDownloadDialog.dismiss();
                    // Message 2 arrives only after the download loop saw end of stream, so the
                    // file installApk opens is complete.
                    installApk();
                    break;
            }
        }
    };

    // 安装apk
    public void installApk()
    {
        try
        {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Log.v("android", mSavePath);
            File apkFile = new File(mSavePath, mVersionCode);
            if (!hasMatchingSignature(apkFile)) {
                Log.e(TAG, "installApk: package or signature does not match the installed app");
                apkFile.delete();
                return;
            }
            Uri apk_uri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String authority = getApplicationContext().getPackageName() + ".APKFileProvider";
                Log.v("android", authority);
                apk_uri = FileProvider.getUriForFile(MainActivity.this,authority, apkFile);
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                apk_uri = Uri.fromFile(apkFile);
                Log.v("android", apkFile.getAbsolutePath());
            }

            i.setDataAndType(apk_uri, "application/vnd.android.package-archive");
            // Read and write permission on the content URI is granted to every activity that can
            // handle the install intent, so whichever installer the user picks can open the file.
            List<ResolveInfo> resInfoList = mContext.getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                mContext.grantUriPermission(resolveInfo.activityInfo.packageName, apk_uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION|Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            startActivity(i);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // 校验安装包的包名和签名与当前应用一致
    private boolean hasMatchingSignature(File apkFile) {
        PackageManager pm = getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void fetchAndShowGDTSplashAd() {
        // On Android M and later the listed permissions are requested at runtime, so the splash
        // fetch waits on checkAndRequestPermission; earlier versions fetch at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission();
        } else {
            fetchSplashAD();
        }
    }
    /**
     * 获取开屏广告
     */
    private void fetchSplashAD() {

        SharedPreferences sharedPreferences = getSharedPreferences("zuma_splash_ad",
                Activity.MODE_PRIVATE);
        if(sharedPreferences.getString("is_init", "").isEmpty()){
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("is_init", "true");
            editor.commit();  // 提交修改
            return;
        }else{
            // Recorded before the request so onNoAD can subtract it from the failure time.
            fetchSplashADTime = System.currentTimeMillis();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // runOnUiThread runs at once when already on the main thread, which is the
                    // case when this is reached from onRequestPermissionsResult.
                    adContainer.setVisibility(View.VISIBLE);
                }
            });

            splashAD = new SplashAD(this, "5051212781503750", this);
            // The SDK fills adContainer itself; the outcome comes back through onADPresent, onNoAD
            // or onADDismissed on this activity.
            splashAD.fetchAndShowIn(adContainer);
        }
    }
    /**
     * 检查拉取开屏广告所需的权限，缺少时先申请权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<String>();
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (!(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (lackedPermission.size() == 0) {
            fetchSplashAD();
        } else {
            // 请求所缺少的权限，在onRequestPermissionsResult中再看是否获得权限，如果获得权限就可以拉取广告
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            requestPermissions(requestPermissions, 1024);
        }
    }

    private boolean hasAllPermissionsGranted(int[] grantResults) {
        // An empty results array passes the loop and counts as all granted.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 1024 with every permission granted leads to the splash fetch. A denial of any
        // one of the four, or any other request code, shows the toast, opens this app's settings
        // page and finishes the activity.
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            fetchSplashAD();
        } else {
            Toast.makeText(MainActivity.this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
            this.finish();
        }

    }

    public ViewGroup getRootLayout(Activity activity){
        // Returns the content FrameLayout that holds the Unity view and both ad overlays, or null
        // for a null activity.
        if(activity == null){
            return null;
        }
        return activity.findViewById(android.R.id.content);
    }
    /**
     * Does nothing when any argument or the content root is null, so a failed add leaves no trace
     * beyond the overlay being absent.
     */
    public void addAdView(Activity activity, View adView, ViewGroup.LayoutParams layoutParams) {
        if(activity == null || adView == null || layoutParams == null){
            return;
        }
        ViewGroup rootLayout = getRootLayout(activity);
        if(rootLayout == null){
            return;
        }
        rootLayout.addView(adView, layoutParams);
    }
    /**
     * Same null guards as addAdView; it removes the view from the content root only.
     */
    public void removeAdView(Activity activity, View adView) {
        if(activity == null || adView == null){
            return;
        }
        ViewGroup rootLayout = getRootLayout(activity);
        if(rootLayout == null){
            return;
        }
        rootLayout.removeView(adView);
    }

    //加载广点通激励视频
    public void loadGDTRewardVideoAd(String posID){

        if(posID.isEmpty()){
            Log.e(TAG, "loadGDTRewardVideoAd posID is empty!");
            posID = "2031215731502689";
        }

        rewardVideoAD = new RewardVideoAD(this, posID, this, true);
        // Resetting both flags before loadAD means showGDTRewardVideoAd refuses until this new ad
        // reports onADLoad, not an earlier one.
        adLoaded = false;
        videoCached = false;
        rewardVideoAD.loadAD();
    }
    // 展示广点通激励视频广告
    public void showGDTRewardVideoAd() {
        // Three gates apply in order: the ad must be loaded, not already shown, and at least 1000
        // ms from expiry.
        if (!adLoaded || rewardVideoAD == null) {
            Toast.makeText(this, "成功加载广告后再进行广告展示！", Toast.LENGTH_LONG).show();
            return;
        } else if (rewardVideoAD.hasShown()) {
            Toast.makeText(this, "此条广告已经展示过，请再次请求广告后进行广告展示！", Toast.LENGTH_LONG).show();
            return;
        }

        // Example: with an expire timestamp of 100000 the ad shows at an elapsedRealtime of 98999,
        // but at 99000 the comparison fails and the expiry toast appears instead.
        if (SystemClock.elapsedRealtime() < rewardVideoAD.getExpireTimestamp() - 1000) {
            rewardVideoAD.showAD(this);
        } else {
            Toast.makeText(this, "激励视频广告已过期，请再次请求广告后进行广告展示！", Toast.LENGTH_LONG).show();
        }
    }

    private String getExtraInfo(){
        // Example: channel "chA", device "id1", model "M1" and a rooted device give
        // "chA|id1|M1|1"; a "|" inside any value would shift the fields for a receiver that splits
        // on it.
        return channel_name + "|" +device_id + "|" +phone_model + "|" +is_root;
    }

    //获取渠道名
    private String getChannelName(){
        // Reads the UMENG_CHANNEL meta-data of this app. If the meta-data bundle is missing, the
        // resulting exception is caught and the method returns "".
        ApplicationInfo appInfo = null;
        String channelName = "";
        try {
            appInfo = getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            channelName = appInfo.metaData.getString("UMENG_CHANNEL", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channelName;
    }

    //获取设备ID
    public String getDeviceInfo(Context context) {
        // Returns "" for a null context and for any exception from the Umeng device-id call, so
        // getExtraInfo always has a non-null value.
        String device_id = "";
        if(context==null){
            return device_id;
        }
        try {
            device_id = DeviceConfig.getDeviceIdForGeneral(context);
        } catch (Exception e) {
            device_id = "";
        }
        return device_id;
    }

    //获取手机型号
    public static String getSystemModel() {
        return Build.MODEL;
    }

    //检测root
    public static boolean isRootSystem() {
        // Reports root when an executable su exists either in one of five fixed system directories
        // or in any directory listed in PATH.
        return hasExecutableSuInSystemDirs() || hasExecutableSuOnPath();
    }

    /**
     * 检查常见目录下是否存在可执行的su文件
     */
    private static boolean hasExecutableSuInSystemDirs() {
        String binPath = "/system/bin/";
        String xBinPath = "/system/xbin/";
        String sbinPath = "/system/sbin/";
        String sbin = "/sbin/";
        String vbinPath = "/vendor/bin/";
        int exitValue = -1;
        try {
            File file = new File(binPath + "su");
            if (file.exists() && file.canExecute()) {
                exitValue = 0;
            }
            if (exitValue == -1) {
                file = new File(xBinPath + "su");
                if (file.exists() && file.canExecute()) {
                    exitValue = 0;
                }
            }
            if (exitValue == -1) {
                file = new File(sbinPath + "su");
                if (file.exists() && file.canExecute()) {
                    exitValue = 0;
                }
            }
            if (exitValue == -1) {
                file = new File(sbin + "su");
                if (file.exists() && file.canExecute()) {
                    exitValue = 0;
                }
            }
            if (exitValue == -1) {
                file = new File(vbinPath + "su");
                if (file.exists() && file.canExecute()) {
                    exitValue = 0;
                }
            }
        } catch (Exception e) {
        }

        if (exitValue == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断PATH中的目录下是否存在su命令文件来判断
     */
    private static boolean hasExecutableSuOnPath() {
        List<String> pathList = getPath();
        boolean result = false;
        try {
            for (int i = 0; i < pathList.size(); i++) {
                File file = new File(pathList.get(i), "su");
                System.out.println("f.getAbsolutePath():" + file.getAbsolutePath());
                if (file.exists() && file.canExecute()) {
                    result = true;
                    break;
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    //获取执行命令的路径
    private static List<String> getPath() {
        List<String> path = new ArrayList<String>();
        Map<String, String> map = System.getenv();
        String envPath = map.get("PATH");
        // Split on ':'; an empty segment becomes "", and new File("", "su") resolves against the
        // root directory to "/su".
        String[] allPath = envPath.split(":");
        for (int i = 0; i < allPath.length; i++) {
            String thisPath = allPath[i];
            path.add(thisPath);
        }
        return path;
    }

    /**
     * Sends a WeChat auth request with the userinfo scope; the result does not come back to this
     * method but reaches Unity through onResume. regToWx must already have run, since api is
     * dereferenced here.
     */
    public void wxLogin() {
        Log.e(TAG, "wxLogin ......");
        if (!api.isWXAppInstalled()) {
            Toast.makeText(this, "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
        } else {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req);
        }
    }
    public void bindWx()
    {
        isBindWx = true;
        wxLogin();
    }

    private void regToWx() {
        Log.d(TAG, "main->regToWx");
        // The last argument, false, turns off the API's signature check, and registerApp registers
        // APP_ID with the WeChat client.
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        api.registerApp(APP_ID);
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "main->onResume");
        super.onResume();
        // A non-empty responseInfo in the "userInfo" preferences is a pending WeChat result; it is
        // checked on every resume because returning from the WeChat client resumes this activity.
        String responseInfo = getSharedPreferences("userInfo", Activity.MODE_PRIVATE).getString("responseInfo", "");
        Log.e(TAG, " main->onResume responseInfo:"+responseInfo);
        if (!responseInfo.isEmpty()) {
            if (isBindWx) {
                // 绑定微信成功！
                isBindWx = false;
                // The message is the stored result, then "|", then the four device fields from
                // getExtraInfo.
                UnityPlayer.UnitySendMessage("MyDonotDestoryObject", "WxBindSuccess", responseInfo + "|" + getExtraInfo());
            } else {
                // 微信登录成功！
                UnityPlayer.UnitySendMessage("ScriptHolder", "WxLoginSuccess", responseInfo + "|" + getExtraInfo());
            }
            SharedPreferences.Editor editor = getSharedPreferences("userInfo", Activity.MODE_PRIVATE).edit();
            // Clearing the whole "userInfo" file after delivery stops the same result from being
            // sent again on the next resume.
            editor.clear();  // 清除数据
            editor.commit(); // 提交修改
        }
        // 友盟统计
        MobclickAgent.onResume(this);
        UMGameAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 友盟统计
        MobclickAgent.onPause(this);
        UMGameAgent.onPause(this);
    }

    /**
     * WeChat's API host. The system property zuma.wx_api_host points the requests elsewhere, such as
     * a stand-in on this machine.
     */
    public static String wxApiHost() {
        // refreshToken and getUserInfo both build their URLs from this value, so setting the one
        // property moves both requests.
        return System.getProperty("zuma.wx_api_host", "https://api.weixin.qq.com");
    }

    //微信刷新token
    public void refreshToken() {
        Log.d(TAG, "main->refreshToken");
        String refresh_token = getSharedPreferences("wxData", Activity.MODE_PRIVATE).getString("refresh_token", "");
        Log.e(TAG, "refresh_token is empty:"+refresh_token.isEmpty());
        if (refresh_token.isEmpty()) {
            // 微信自动登录失败!!!
            UnityPlayer.UnitySendMessage("ScriptHolder", "WxAutoLoginFail", "");
        } else {
            String path = wxApiHost() + "/sns/oauth2/refresh_token?appid="+APP_ID+"&grant_type=refresh_token&refresh_token="+refresh_token;
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(path)
                    .get()
                    .build();
            Call call = client.newCall(request);
            // enqueue returns at once; Unity learns the outcome only through one of the messages
            // sent from these callbacks.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("refreshToken", "onFailure: ");
                    // 微信自动登录失败!!!
                    UnityPlayer.UnitySendMessage("ScriptHolder", "WxAutoLoginFail", "");
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String responseInfo = response.body().string();
                    Log.e("refreshToken", "onResponse: "+response.code());
                    String access_token = null;
                    String openid = null;
                    String refresh_token = null;
                    try {
                        // getString throws on a missing key, so a reply lacking any of the three
                        // fields leaves every later field null and takes the failure branch.
                        JSONObject jsonObject = new JSONObject(responseInfo);
                        access_token = jsonObject.getString("access_token");
                        openid = jsonObject.getString("openid");
                        refresh_token = jsonObject.getString("refresh_token");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // All three values are required. Example: an error reply that has no
                    // access_token throws at the first getString, so the stored token is blanked
                    // and the next refreshToken fails without a request.
                    if(access_token != null && refresh_token != null && openid != null){
                        // The reply's refresh token is stored back before getUserInfo runs, so the
                        // next auto-login uses the newest token.
                        getSharedPreferences("wxData", Activity.MODE_PRIVATE).edit().putString("refresh_token",refresh_token).commit();
                        getUserInfo(access_token, openid);
                    }else{
                        // refresh token无效
                        getSharedPreferences("wxData", Activity.MODE_PRIVATE).edit().putString("refresh_token","").commit();
                        //  微信自动登录失败！
                        UnityPlayer.UnitySendMessage("ScriptHolder", "WxAutoLoginFail", "");
                    }
                }
            });
        }
    }
    // 根据微信token获取用户信息
    private void getUserInfo(final String access_token, final String openid) {
        Log.d(TAG, "main->getUserInfo");
        String path = wxApiHost() + "/sns/userinfo?access_token="+access_token+"&openid="+openid;
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(path)
                .get()
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("getUserInfo", "onFailure: ");
                // 微信自动登录失败!!!
                UnityPlayer.UnitySendMessage("ScriptHolder", "WxAutoLoginFail", "");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseInfo = response.body().string();
                Log.d(TAG, "main->getUserInfo responseInfo :"+responseInfo);
                // 微信登录成功！
                UnityPlayer.UnitySendMessage("ScriptHolder", "WxLoginSuccess", responseInfo + "|" + getExtraInfo());
            }
        });
    }
    //广点通广告回调
    @Override
    public void onADLoad() {
        // This flag is the gate that showGDTRewardVideoAd checks first.
        adLoaded = true;
        Log.d(TAG, "eCPMLevel = " + rewardVideoAD.getECPMLevel());
        UnityPlayer.UnitySendMessage("MyDonotDestoryObject", "onADLoad", "");
    }
    @Override
    public void onVideoCached() {
        videoCached = true;
        Log.i(TAG,"onVideoCached");
        UnityPlayer.UnitySendMessage("MyDonotDestoryObject", "onVideoCached", "");
    }
    @Override
    public void onADShow() {
        Log.i(TAG,"onADShow");
        UnityPlayer.UnitySendMessage("MyDonotDestoryObject", "onADShow", "");
    }

    //广告曝光回调
    @Override
    public void onADExpose() {
        Log.i(TAG,"onADExpose");
        UnityPlayer.UnitySendMessage("MyDonotDestoryObject", "onADExpose", "");
    }
    @Override
    public void onReward() {
        Log.i(TAG,"onReward");
        UnityPlayer.UnitySendMessage("MyDonotDestoryObject", "onReward", "");
    }

    @Override
    public void onADClick() {
        // getExts is read here only for logging the click URL; Unity receives an empty argument.
        Log.i(TAG, "onADClick clickUrl: " + rewardVideoAD.getExts().get("clickUrl"));
        UnityPlayer.UnitySendMessage("MyDonotDestoryObject", "onADClick", "");
    }

    @Override
    public void onVideoComplete() {
        Log.i(TAG, "onVideoComplete");
        UnityPlayer.UnitySendMessage("MyDonotDestoryObject", "onVideoComplete","");
    }
    @Override
    public void onADClose() {
        Log.i(TAG, "onADClose");
        UnityPlayer.UnitySendMessage("MyDonotDestoryObject", "onADClose","");
    }
    @Override
    public void onError(AdError adError) {
        Log.i(
                TAG,
                "onError, adError="
                        + String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s", adError.getErrorCode(),
                        adError.getErrorMsg()));
        UnityPlayer.UnitySendMessage("MyDonotDestoryObject", "onError","");
    }

    //开屏广告显示时屏蔽back和home按键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both splash ads live in adContainer, so back cannot leave the app until a splash
        // callback sets the container to GONE.
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) && adContainer.getVisibility() == View.VISIBLE){
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onADDismissed() {
        Log.i(TAG, "onADDismissed");

        adContainer.removeAllViews();
        adContainer.setVisibility(View.GONE);
    }

    @Override
    public void onNoAD(AdError error) {
        Log.i(TAG, "onNoAD");
        Log.i(
                TAG,
                String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", error.getErrorCode(),
                        error.getErrorMsg()));
        // Example: a failure 500 ms after the fetch waits the remaining 1500 ms; one after 2500 ms
        // waits 0, so the overlay closes at once.
        long alreadyDelayMills = System.currentTimeMillis() - fetchSplashADTime;//已经等待的时间
        long shouldDelayMills = alreadyDelayMills > minSplashTimeWhenNoAD ? 0 : minSplashTimeWhenNoAD - alreadyDelayMills;//规定最少展示的时间减去已经等待的时间 即为尚需等待的时间
        // new Handler() binds to the looper of the thread that calls onNoAD, and the delayed hide
        // runs on that thread.
        Handler handler = new Handler();
        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        adContainer.removeAllViews();
                        adContainer.setVisibility(View.GONE);
                    }
                },
                shouldDelayMills);
    }

    @Override
    public void onADPresent() {
        Log.i(TAG, "onADPresent");
    }

    @Override
    public void onADClicked() {
        Log.i(TAG, "onADClicked");
    }

    @Override
    public void onADTick(long l) {
        Log.i(TAG, "onADTick");
    }

    @Override
    public void onADExposure() {
        Log.i(TAG, "onADExposure");
    }

    @Override
    public void onADLoaded(long l) {
        Log.i(TAG, "onADLoaded");
    }



    ////////////////////////////////////////////////////////
    ///////////////////穿山甲广告相关接口///////////////////////
    ////////////////////////////////////////////////////////
    //展示穿山甲激励广告
    public void showTTRewardAd(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (mttRewardVideoAd != null) {
                    mttRewardVideoAd.showRewardVideoAd(MainActivity.this);
                    mttRewardVideoAd = null;
                } else {
                    Log.e(TAG, "请先加载广告");
                }
            }
        });

    }
    //加载穿山甲激励广告
    public void loadTTRewardVideoAd(String posID){
        Log.e(TAG, "loadTTRewardVideoAd----->"+posID);
        //step4:创建激励视频广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posID)
                .setSupportDeepLink(true)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID("user123")//用户id,必传参数
                .setMediaExtra("media_extra") //附加参数，可选
                .setOrientation(1) //必填参数，期望视频的播放方向：竖屏
                .build();
        //step5:请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "Callback --> onError: " + code + ", " + String.valueOf(message));
                UnityPlayer.UnitySendMessage("MyDonotDestoryObject", "TT_RV_onError","");
            }

            @Override
            public void onRewardVideoCached() {
                Log.e(TAG, "Callback --> onRewardVideoCached");
                UnityPlayer.UnitySendMessage("MyDonotDestoryObject", "TT_RV_onRewardVideoCached","");
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.e(TAG, "Callback --> onRewardVideoAdLoad");
                UnityPlayer.UnitySendMessage("MyDonotDestoryObject", "TT_RV_onRewardVideoAdLoad","");
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        Log.d(TAG, "Callback --> rewardVideoAd show");
                        UnityPlayer.UnitySendMessage("MyDonotDestoryObject", "TT_RV_onAdShow","");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d(TAG, "Callback --> rewardVideoAd bar click");
                        UnityPlayer.UnitySendMessage("MyDonotDestoryObject", "TT_RV_onAdVideoBarClick","");
                    }

                    @Override
                    public void onAdClose() {
                        Log.d(TAG, "Callback --> rewardVideoAd close");
                        UnityPlayer.UnitySendMessage("MyDonotDestoryObject", "TT_RV_onAdClose","");
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d(TAG, "Callback --> rewardVideoAd complete");
                        UnityPlayer.UnitySendMessage("MyDonotDestoryObject", "TT_RV_onVideoComplete","");
                    }

                    @Override
                    public void onVideoError() {
                        Log.e(TAG, "Callback --> rewardVideoAd error");
                        UnityPlayer.UnitySendMessage("MyDonotDestoryObject", "TT_RV_onVideoError","");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        Log.e(TAG, "Callback --> " + "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName);
                        UnityPlayer.UnitySendMessage("MyDonotDestoryObject", "TT_RV_onRewardVerify","");
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.e(TAG, "Callback --> rewardVideoAd has onSkippedVideo");
                        UnityPlayer.UnitySendMessage("MyDonotDestoryObject", "TT_RV_onSkippedVideo","");
                    }
                });
                // mHasShowDownloadActive is shared with the full-screen ad's listener, so activity
                // from either ad sets the same flag.
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        UnityPlayer.UnitySendMessage("MyDonotDestoryObject", "TT_RV_onDownloadActive", "");
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        UnityPlayer.UnitySendMessage("MyDonotDestoryObject", "TT_RV_onDownloadPaused","");
                        Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        UnityPlayer.UnitySendMessage("MyDonotDestoryObject", "TT_RV_onDownloadFailed","");
                        Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        UnityPlayer.UnitySendMessage("MyDonotDestoryObject", "TT_RV_onDownloadFinished","");
                        Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        UnityPlayer.UnitySendMessage("MyDonotDestoryObject", "TT_RV_onInstalled","");
                        Log.d("DML", "onInstalled==,fileName=" + fileName + ",appName=" + appName);
                    }
                });
            }
        });

    }
    //展示穿山甲全屏广告
    public void showTTFullScreenVideoAd(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (mttFullVideoAd != null) {
                    mttFullVideoAd.showFullScreenVideoAd(MainActivity.this);
                    mttFullVideoAd = null;
                } else {
                    Log.e(TAG, "showTTFullScreenVideoAd --> 请先加载广告");
                }
            }
        });

    }
    //加载穿山甲全屏广告
    public void loadTTFullScreenVideoAd(String posID){
        //step4:创建全屏视频广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posID)
                .setSupportDeepLink(true)
                .setOrientation(1) //必填参数，期望视频的播放方向：竖屏
                .build();
        //step5:请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "Callback --> onError: " + code + ", " + String.valueOf(message));
                UnityPlayer.UnitySendMessage("MyDonotDestoryObject", "TT_FSV_onError","");
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                Log.e(TAG, "Callback --> onFullScreenVideoAdLoad");
                UnityPlayer.UnitySendMessage("MyDonotDestoryObject", "TT_FSV_onFullScreenVideoAdLoad","");
                mttFullVideoAd = ad;
                mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        UnityPlayer.UnitySendMessage("MyDonotDestoryObject", "TT_FSV_onAdShow","");
                        Log.d("zuma", "Callback --> FullVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d("zuma", "Callback --> FullVideoAd bar click");
                        UnityPlayer.UnitySendMessage("MyDonotDestoryObject", "TT_FSV_onAdVideoBarClick","");
                    }

                    @Override
                    public void onAdClose() {
                        UnityPlayer.UnitySendMessage("MyDonotDestoryObject", "TT_FSV_onAdClose","");
                        Log.d("zuma", "Callback --> FullVideoAd close");
                    }

                    @Override
                    public void onVideoComplete() {
                        UnityPlayer.UnitySendMessage("MyDonotDestoryObject", "TT_FSV_onVideoComplete","");
                        Log.d("zuma", "Callback --> FullVideoAd complete");
                    }

                    @Override
                    public void onSkippedVideo() {
                        UnityPlayer.UnitySendMessage("MyDonotDestoryObject", "TT_FSV_onSkippedVideo","");
                        Log.d("zuma", "Callback --> FullVideoAd skipped");

                    }
                });
                // ad and mttFullVideoAd are the same object here, so this listener belongs to the
                // stored ad.
                ad.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        UnityPlayer.UnitySendMessage("MyDonotDestoryObject", "TT_FSV_onDownloadActive","");
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        UnityPlayer.UnitySendMessage("MyDonotDestoryObject", "TT_FSV_onDownloadPaused","");
                        Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        UnityPlayer.UnitySendMessage("MyDonotDestoryObject", "TT_FSV_onDownloadFailed","");
                        Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        UnityPlayer.UnitySendMessage("MyDonotDestoryObject", "TT_FSV_onDownloadFinished","");
                        Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        UnityPlayer.UnitySendMessage("MyDonotDestoryObject", "TT_FSV_onInstalled","");
                        Log.d("DML", "onInstalled==,fileName=" + fileName + ",appName=" + appName);
                    }
                });
            }
            @Override
            public void onFullScreenVideoCached() {
                UnityPlayer.UnitySendMessage("MyDonotDestoryObject", "TT_FSV_onFullScreenVideoCached","");
                Log.e(TAG, "Callback --> TT_FSV_onFullScreenVideoCached");
            }
        });

    }

    //穿山甲开屏广告
    public void loadTTSplashAd(){
        SharedPreferences sharedPreferences = getSharedPreferences("zuma_splash_ad",
                Activity.MODE_PRIVATE);
        if(sharedPreferences.getString("is_init", "").isEmpty()){
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("is_init", "true");
            editor.commit();  // 提交修改
            return;
        }
        //step4:创建开屏广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("887381619")//广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        //step5:请求广告，调用开屏广告异步请求接口，对请求回调的广告作渲染处理
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("zuma", String.valueOf(message));
            }

            @Override
            public void onTimeout() {
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d("zuma", "开屏广告请求成功");
                if (ad == null) {
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                // The view is added only while the activity is not finishing, and removeAllViews
                // also clears anything the GDT splash has already put in the shared overlay.
                if (view != null && mSplashContainer != null && !MainActivity.this.isFinishing()) {
                    mSplashContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    mSplashContainer.addView(view);
                }

                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d("zuma", "onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d("zuma", "onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d("zuma", "onAdSkip");
                        mSplashContainer.removeAllViews();
                        // Hiding the shared overlay also restores normal back-key handling in
                        // onKeyDown.
                        mSplashContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d("zuma", "onAdTimeOver");
                        mSplashContainer.removeAllViews();
                        mSplashContainer.setVisibility(View.GONE);
                    }
                });
                // 下载类广告
                if (ad.getInteractionType() == 4) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                hasShow = true;

                            }

                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {

                        }
                    });
                }
            }
        }, AD_TIME_OUT);
    }

    //穿山甲信息流广告
    public void loadTTFeedAd(String posID){
        // Requests one TT express feed ad 480 dp wide and renders it as soon as it arrives. The
        // view is placed on screen later, when showTTFeedAd runs.
        Log.d("zuma", "loadTTFeedAd ...");
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posID)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(480, 0)//期望模板广告view的size,单位dp
                .setAdCount(1) //请求广告数量
                .build();
        //step5:请求广告，调用feed广告异步请求接口，加载到广告后，拿到广告素材自定义渲染
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("zuma", message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                Log.d("zuma", "loadTTFeedAd onNativeExpressAdLoad");
                // Keeps the last ad of the list. An empty list leaves mFeedAd as it was, so an ad
                // from an earlier load can be rendered again.
                for (TTNativeExpressAd ad : ads) {
                    mFeedAd = ad;
                }
                if (mFeedAd != null) {
                    //设置广告各种回调 + 渲染
                    mFeedAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            Log.d("zuma", "广告被点击");
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            Log.d("zuma", "广告展示");
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            Log.d("zuma", msg+" code:"+code);
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            Log.d("zuma", "渲染成功");
                        }
                    });
                    // 调用render开始渲染广告
                    mFeedAd.render();
                }

            }
        });

    }
    //显示信息流广告
    public void showTTFeedAd(){
        // Adds the loaded feed ad's view bottom-centred in the feed container on the UI thread.
        // When no ad is held, it only logs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (mFeedAd == null) {
                    Log.d("zuma", "showTTFeedAd ----> 广告没有加载");
                } else {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER | Gravity.BOTTOM;
                    // The express view can have only one parent, so it is taken out of the
                    // container first when an earlier call already added it.
                    mFeedAdContainer.removeAllViews();
                    mFeedAdContainer.addView(mFeedAd.getExpressAdView(), params);
                }

            }
        });
    }
    //销毁信息流广告
    public void destoryTTFeedAd(){
        // Empties the container and drops the ad, so showTTFeedAd only logs until loadTTFeedAd
        // delivers a new ad.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mFeedAdContainer.removeAllViews();
                mFeedAd = null;
            }
        });
    }

    ////////////友盟统计相关接口////////////
    //用户开始进入关卡（关卡开始）
    public void UGameStartLevel(String id){
        // A null or empty level id is ignored, so no Umeng level event is recorded for it.
        if(id == null || id.isEmpty()){
            return;
        }
        UMGameAgent.startLevel(id);
        Log.i(TAG,"UGameStartLevel "+id);
    }
    //用户完成关卡（成功结束关卡）
    public void UGameFinishLevel(String id){
        if(id == null || id.isEmpty()){
            return;
        }
        UMGameAgent.finishLevel(id);
        Log.i(TAG,"UGameFinishLevel "+id);
    }
    //关卡失败（用户中途失败）
    public void UGameFailLevel(String id){
        if(id == null || id.isEmpty()){
            return;
        }
        UMGameAgent.failLevel(id);
        Log.i(TAG,"UGameFailLevel "+id);
    }
    //虚拟道具购买事件（购买道具）
    public void UGameBuy(String goodsId, int num){
        // Every purchase is reported with a price of 0.0 and the given count.
        UMGameAgent.buy(goodsId,num, 0.0);
        Log.i(TAG,"UGameBuy "+goodsId);
    }
    //虚拟道具的消耗事件（使用道具）
    public void UGameUse(String goodsId){
        // Each use is reported as one item at a price of 0.0, whatever the game consumed.
        UMGameAgent.use(goodsId,1, 0.0);
        Log.i(TAG,"UGameUse "+goodsId);
    }

}
