/*
 * Singleton that loads the payment plugin jar from an app-private SDK folder and gates the app's
 * login, pay and prefetch calls on how far that has got. initialize picks a storage root and
 * reconciles the built-in, PUB and APP copies of the SDK. It then either loads the plugin at once
 * (initPayManager sets state 2) or starts DownLoadService and posts a check every 5 seconds
 * through RetryHandler until checkUpdateFinished can copy and load it. login, pay and preGetData
 * branch on the shared state field. canPay keeps one pay request in flight at a time.
 */
package com.fentenix.mpay.loader;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;

import com.fentenix.mpay.archive.SdkArchiver;
import com.fentenix.mpay.downmgr.DownLoadService;
import com.fentenix.mpay.downmgr.SdkVersionInfo;
import com.fentenix.mpay.downmgr.UpdateInfoHolder;
import com.fentenix.mpay.ifmgr.IAccountCallback;
import com.fentenix.mpay.ifmgr.IPayManager;
import com.fentenix.mpay.ifmgr.IPayResultCallback;
import com.fentenix.mpay.ifmgr.PayManagerActivity;
import com.fentenix.mpay.secmgr.ConfigStore;
import com.fentenix.mpay.secmgr.KeyIndexManager;
import com.fentenix.mpay.secmgr.PubSdkManager;
import com.fentenix.mpay.tools.Logger;
import com.fentenix.mpay.tools.PathConfig;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.util.List;

public final class PaySdkManager
{

    /**
     * Created lazily by getInstance, so every caller shares one manager and its state machine;
     * DelayedPayCheck and PayResultForwarder read and write its fields directly.
     */
    private static PaySdkManager instance = null;
    public Context context; // applicationContext
    public String waresId;
    public IPayManager payManager;
    public IPayResultCallback payResultCallback;
    public String payInfo;
    /**
     * Stays -1 until initAsync stores the caller's mode; it is sent to DownLoadService as app_type
     * and passed to IPayManager.init.
     */
    public int payMode = -1;
    /**
     * Set by initialize and pay but not by login; startPayActivity, startDownloadService and
     * DelayedPayCheck's error alert use it, so one of those two must have run first.
     */
    Activity activity; // 调用方activity
    /**
     * Recreated by each login and pay call for the activity passed in; showProgress,
     * DelayedPayCheck and the state-3 branches show or dismiss it.
     */
    ProgressDialog progressDialog;

    /**
     * Names the private SDK folder files/<platformId>/SDK and is sent to DownLoadService;
     * initialize restores it to "fentenix" when empty.
     */
    public String platformId = "fentenix";// 默认平台ID
    /**
     * Never changed in this class; it is only sent to DownLoadService as phone_resolution.
     */
    private String phoneResolution = "320*480";// 分辨率

    // 状态机（更新、下载、解压）
    // 0未初始化 1正在更新，2更新完成可支付 3失败退出
    int state = 0;

    /**
     * A Handler built with no Looper argument binds to the Looper of the thread that first calls
     * getInstance, so that thread must have one; initialize and checkUpdateFinished post message 1
     * to it with a 5-second delay.
     */
    RetryHandler updateHandler = new RetryHandler();
    /**
     * Performs the copies between the built-in, PUB and APP SDK stores for initialize and
     * checkUpdateFinished.
     */
    SdkArchiver archiver = new SdkArchiver();// 更新工具类
    /**
     * Kept after the first load, so later initPayManager calls reuse the same loader instead of
     * opening main.jar again.
     */
    private DexClassLoader dexLoader = null;

    // 重试次数
    int retryCount = 0;

    /**
     * Synchronized so that two threads calling at the same time cannot each build a manager.
     */
    public static synchronized PaySdkManager getInstance()
    {
        if (instance == null)
        {
            instance = new PaySdkManager();
        }
        return instance;
    }

    // 表示是否可以调用支付的全局变量
    boolean canPay = true;

    /**
     * 加载主类
     */
    private IPayManager loadMainClass(DexClassLoader dexLoader)
    {
        // Loads com.fentenix.pay.api.android.PayProxy by name and builds it with its no-argument
        // constructor. Any failure, such as a missing class or a type that is not IPayManager, is
        // logged, sets state 3 and returns null, so waiting pay and login calls report the load
        // error.
        try
        {
            Class<?> libProviderClazz = dexLoader.loadClass("com.fentenix.pay.api.android.PayProxy");
            if (libProviderClazz != null)
            {
                return (IPayManager) libProviderClazz.newInstance();
            }
        }
        catch (Exception e)
        {
            Logger.log("加载MAIN_CLASS异常!! " + e.toString(), "load MAIN_CLASS error   loadJar()");
            this.state = 3;
        }
        return null;
    }

    // 启动下载服务
    private void startDownloadService(String newestVersion)
    {
        // Uses the stored activity as the Context, so initialize must have set it; the
        // action_check_update action and the extras carry the version, mode, platform, resolution
        // and wares id to DownLoadService.
        Logger.log("下载服务未启动，现在启动开始下载!", "download service not started,start it");
        Intent intent = new Intent(activity, DownLoadService.class);
        intent.putExtra("app_newest_ver", newestVersion);
        intent.putExtra("app_type", payMode);
        intent.putExtra("app_platformid", platformId);
        intent.putExtra("phone_resolution", phoneResolution);
        intent.putExtra("wares_id", waresId);
        intent.setAction("action_check_update");
        activity.startService(intent);
    }

    private static boolean isDownloadServiceRunning(Context context)
    {
        // Scans every running service with no count limit and matches DownLoadService's class name
        // case-insensitively; callers use the result to avoid starting a second download.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> lists = manager
                .getRunningServices(Integer.MAX_VALUE);
        for (int i = 0; i < lists.size(); i++)
        {
            if (DownLoadService.class.getName().equalsIgnoreCase(
                    lists.get(i).service.getClassName()))
            {
                return true;
            }
        }
        return false;
    }

    // 配置文件里无密钥编号时生成并保存，否则读取已保存的编号
    public static void initKeyIndex()
    {
        // 文件里无密钥编号这个字段
        ConfigStore config = new ConfigStore();
        // Reads the key sdcard_encindex in section FileConfig; an empty value means no number has
        // been saved yet.
        String storedValue = config.getValue("FileConfig",
                "sdcard_encindex", "");
        if (TextUtils.isEmpty(storedValue))
        {
            // The saved number is one past KeyIndexManager's current index (for example 4 becomes
            // "5") and is written as a decimal string through a fresh ConfigStore.
            int keyIndex = KeyIndexManager.getKeyIndex();
            keyIndex++;
            Logger.log("保存T卡加密的密钥编号:" + keyIndex,
                    "save t card key index:" + keyIndex);
            ConfigStore config1 = new ConfigStore();
            config1.setValue("FileConfig", "sdcard_encindex",
                    keyIndex + "");
        }
        else
        {
            // When a number already exists, KeyIndexManager.load is called and its keyIndex is
            // logged.
            KeyIndexManager.load();
            Logger.log("获取T卡加密的密钥编号:" + KeyIndexManager.keyIndex,
                    "get t card key index:" + KeyIndexManager.keyIndex);
        }
    }

    private void showProgress(String message)
    {
        // Reuses the progressDialog created by login or pay, so it must not run before one of
        // them. The user cannot cancel the dialog; it is closed by dismiss calls such as those in
        // DelayedPayCheck and the state-3 branches.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Package-private and static so DelayedPayCheck can raise the same non-cancellable alert; the
     * confirm button has no listener and simply closes it.
     */
    static void showAlert(Activity activity, String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setTitle("提示信息");
        builder.setPositiveButton("确定", null);
        builder.setCancelable(false);
        builder.show();
    }

    // ****************** 更新部分 ***************************//

    final class RetryHandler extends Handler
    {
        @Override
        public final void handleMessage(Message msg)
        {
            // Only message 1 does anything: it starts an UpdateCheckThread with this handler, and
            // other codes are ignored.
            switch (msg.what)
            {
                case 1:
                    new UpdateCheckThread(this).start();
                    return;
            }
        }
    }

    /**
     * Set just before initialize starts DownLoadService, and passed again when checkUpdateFinished
     * restarts the service.
     */
    String newestVersion;// 最新版本号

    // 初始化主类
    final void initPayManager()
    {
        // Loading happens once: an existing payManager is reused, otherwise an existing dexLoader,
        // otherwise a new loader is built over main.jar.
        if (payManager == null)
        {
            if (dexLoader != null)
            {
                payManager = loadMainClass(dexLoader);
            }
            else
            {
                // With files dir F and platform fentenix, the jar is F/fentenix/SDK/main.jar;
                // getBaseDir creates F/fentenix if needed, but the SDK subfolder is not created
                // here.
                String basedir = getBaseDir();
                // 主SDK路径，也是lib所在目录
                String libPath = basedir + "SDK";
                // main.jar的位置 data/data/包名/files/平台ID/SDK/main.jar
                String abpath = libPath + File.separator + "main.jar";
                Logger.log("JarPath = " + abpath, null);
                // Optimised dex goes to the app's private "dex" folder and native libraries are
                // looked up in the SDK folder. The app's own class loader is the parent, so
                // IPayManager resolves to the app's class and the cast in loadMainClass matches.
                dexLoader = new DexClassLoader(abpath, context.getDir("dex", 0)
                        .getAbsolutePath(), libPath, context.getClassLoader());

                payManager = loadMainClass(dexLoader);
            }
        }
        // init runs on every call that finds a loaded manager, including the reuse path from
        // initialize; state 2 is set only after init returns, and a failed load leaves whatever
        // state loadMainClass set.
        if (payManager != null)
        {
            payManager.init(activity, waresId, payMode);
            Logger.log("开始调用应用init接口!!", "start call init interface");
            state = 2;
        }
    }

    final void startPayActivity()
    {
        // Without a loaded plugin, the pay result callback receives code 1011 with empty strings;
        // when reached from pay this callback is the PayResultForwarder, so canPay is reset.
        if (this.payManager == null)
        {
            this.payResultCallback.onPayResult(1011, "", "");
            Logger.log("########loadStartPay m_IPayManager为空", "########loadStartPay m_IPayManager is empty");
            Logger.dumpState();
        }
        else
        {
            // The intent carries no extras; it starts PayManagerActivity from the activity stored
            // by pay or initialize.
            Intent intent = new Intent(this.activity, PayManagerActivity.class);
            activity.startActivity(intent);
        }
    }

    // 定时检查PUB_SDK是否更新完成：完成则拷贝到app并加载，否则按需重启下载服务并继续检查
    static void checkUpdateFinished(PaySdkManager manager)
    {
        // PUB data counts as finished when PubSdkManager.isValid accepts the current
        // UpdateInfoHolder record.
        boolean updated = PubSdkManager.isValid(UpdateInfoHolder.getInfo());
        Logger.log("循环检查是否更新完成: " + updated,
                "check pub updated success regularly: " + updated);
        if (updated)
        {
            SdkVersionInfo info = UpdateInfoHolder.getInfo();
            new ConfigStore();
            String zipPath = ConfigStore.getDefaultSectionValue("zip_path", "");
            // The copy to APP is tried only when the file saved as zip_path exists. If that file
            // is missing or copyPubToApp returns false, no further check is posted and state is
            // left unchanged.
            if (new File(zipPath).exists())
            {
                try
                {
                    // An exception during the copy or the load sets state 3, which pay and login
                    // treat as a load failure.
                    if (manager.archiver.copyPubToApp(info.version))
                    {
                        manager.initPayManager();
                    }
                }
                catch (Exception e)
                {
                    Logger.log(e.toString(), e.toString());
                    manager.state = 3;
                }
            }
        }
        else
        {
            Logger.log("重试次数: 第 " + DownLoadService.retryCount + " 次",
                    "retry:  " + DownLoadService.retryCount + " time");
            // While DownLoadService.retryCount is below 2, polling continues: the service is
            // restarted if it has stopped and another check is posted in 5 seconds. At 2 or more,
            // polling ends without changing state, so waiting pay requests stop at
            // DelayedPayCheck's retry limit.
            if (DownLoadService.retryCount < 2)
            {
                if (!isDownloadServiceRunning(manager.context))
                {
                    Logger.log("下载服务未启动，启动服务开始下载!",
                            "download service has not started,start download");
                    manager.startDownloadService(manager.newestVersion);
                }
                manager.updateHandler.sendEmptyMessageDelayed(1, 5000L);
            }
        }
    }

    // 1初始化 成功和失败返回
    public final void initAsync(Activity activity, int payMode, String platformId)
    {
        // Logger is set up first so the init work logs under the given mode and platform;
        // platformId is handed to InitTask rather than stored on this object.
        Logger.init(activity, payMode, platformId);
        // initialize
        this.payMode = payMode;
        Logger.log("PublishMode.DEBUG_MODE = false",
                "  PublishMode.DEBUG_MODE = false");
        // initAsync returns right after start, without waiting for the task.
        InitTask task = new InitTask(this,activity,platformId);
        task.start(); 
    }

    /**
     * 预读
     * 
     * @param activity
     */
    // 预读proxy所需要的数据
    public final void preGetData(Activity activity, String waresId)
    {
        Logger.log(
                "\u9884\u8bfb\uff01~\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01",
                "preGettingData\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
        // Created on the calling thread, so preGetData must run on a thread with a Looper;
        // PreGetDataTask is posted to this handler.
        final Handler handler = new Handler();
        final PreGetDataTask preGetDataTask = new PreGetDataTask(this,handler,activity,waresId);
        Logger.log("支付插件的状态： state = "+this.state, null);
        {
            // States 0 and 1 both defer to PreGetDataTask after one second without telling the
            // user; in state 2 with no loaded payManager nothing happens.
            if (this.state == 0)// 未初始化
            {
                // 初始化不用提示用户
                handler.postDelayed(preGetDataTask, 1000);
            }
            else if (this.state == 1) // 正在更新
            {
                handler.postDelayed(preGetDataTask, 1000);
            }
            else if (this.state == 2)// 支付按钮可以点了
            {
                if (this.payManager != null)
                {
                    this.payManager.preGettingData(activity, waresId);
                }
            }
            else if (this.state == 3)
            // 更新失败 3
            {
                // On failure retryCount is reset and PUB data cleared, but unlike login and pay no
                // alert is shown.
                this.retryCount = 0;
                handler.removeCallbacks(preGetDataTask);
                PubSdkManager.clear();
                Logger.log("########jar包加载异常",
                        "########jar load error");
                Logger.dumpState();
            }
        }
    }

    /**
     * 登录
     * 
     * **/

    // 2登录 成功和失败返回
    public final void login(Activity activity, String waresId, IAccountCallback callback,
            boolean bLogout)
    {
        // Each login replaces progressDialog with one for the given activity; this.activity is not
        // changed, so startPayActivity still uses the activity from pay or initialize.
        this.progressDialog = new ProgressDialog(activity);
        final Handler handler = new Handler();
        final LoginTask task = new LoginTask(this,handler,activity,waresId,callback,bLogout);
        Logger.log("支付插件的状态： state = "+this.state, null);
        {
            if (this.state == 0)// 未初始化
            {
                // 初始化就点击支付，并且初始化没有完成，弹出提示
                showAlert(activity, "未初始化!");
            }
            else if (this.state == 1) // 1
            {
                // 更新中并且没有超过重试的次数,什么都不做，显示一个进度条
                // 正在更新
                showProgress("正在初始化，请稍候...");
                // LoginTask is posted once, one second from now, on this handler.
                handler.postDelayed(task, 1000);
            }
            else if (this.state == 2)// 支付按钮可以点了
            {
                if (this.payManager != null)
                {
                    this.payManager.loginUI(activity, waresId, callback, bLogout);
                }
                else
                {
                    // Code 2183 with an empty string is returned when state is 2 but no plugin is
                    // loaded.
                    callback.onCallBack(2183, "");
                }
            }
            else if (this.state == 3)
            // 更新失败 3
            {
                // The spinner is hidden, the shared retry counter reset so a later wait starts
                // from 0, and PUB data cleared before the alert.
                this.progressDialog.dismiss();
                this.retryCount = 0;
                handler.removeCallbacks(task);
                PubSdkManager.clear();
                // 更新失败应该显示jar包加载异常
                showAlert(activity, "jar包加载异常!");
                Logger.log("########jar包加载异常",
                        "########jar load error");
                Logger.dumpState();
            }
        }
    }

    /**
     * 支付
     */

    // 3应用能够调用支付接口，appactivity中点击支付按钮的时候！！
    // 应用第一次调用支付时，发现插件还没有下载完成，这时候显示一个进度条！！
    public final void pay(Activity activity, String info, IPayResultCallback payCallback)
    {
        // A call that arrives while canPay is false, meaning an earlier pay has not yet delivered
        // a result or error, is dropped without any callback.
        if (canPay)
        {
            canPay = false;
            // Wrapping the callback means every result delivered through payResultCallback resets
            // canPay, including startPayActivity's 1011 error.
            this.payResultCallback = new PayResultForwarder(this, payCallback);
            this.payInfo = info;
            this.activity = activity;
            this.progressDialog = new ProgressDialog(this.activity);
            final Handler handler = new Handler();
            final DelayedPayCheck checkTask = new DelayedPayCheck(this,handler);
            Logger.log("支付插件的状态： state = "+this.state, null);
            {
                if (this.state == 0)// 未初始化
                {
                    // 初始化就点击支付，并且初始化没有完成，弹出提示
                    showAlert(activity, "未初始化!");
                    // State 0 delivers no result to the callback, so canPay is reset here
                    // directly.
                    canPay = true;
                }
                else if (this.state == 1) // 1
                {
                    showProgress("正在初始化，请稍候...");
                    // 更新中并且没有超过重试的次数,什么都不做，显示一个进度条
                    // 正在更新
                    handler.postDelayed(checkTask, 1000);
                }
                else if (this.state == 2)// 支付按钮可以点了
                {
                    startPayActivity();
                }
                else if (this.state == 3)
                // 更新失败 3
                {
                    this.progressDialog.dismiss();
                    this.retryCount = 0;
                    handler.removeCallbacks(checkTask);
                    PubSdkManager.clear();
                    // 更新失败应该显示jar包加载异常
                    showAlert(activity, "jar包加载异常!");
                    // No result reaches the callback on this path either, so canPay is reset here.
                    canPay = true;
                    Logger.log("########jar包加载异常",
                            "########jar load error");
                    Logger.dumpState();
                }
            }
        }
    }

    /**
     * 初始化过程
     * 
     * @param activity
     * @param waresId
     */
    public final void initialize(Activity activity, String waresId)
    {
        // States 0 and then 1 are set before any file work, so pay or login calls that arrive
        // during initialize see 1 and wait.
        this.state = 0;
        Logger.log("开始执行， 初始状态0", "");
        this.context = activity.getApplicationContext();
        this.activity = activity;
        this.waresId = waresId;
        this.state = 1;
        Logger.log("状态改为更新状态1", "");
        // An empty waresId is only logged; initialisation continues.
        if (TextUtils.isEmpty(this.waresId))
        {
            Logger.log("waresID 不能为空！", "");
        }

        // The SDK root is the app files dir when external storage is not mounted; when it is
        // mounted, external storage is used only if at least 10 MB are free.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {// 无sd卡
            PathConfig.sdkRoot = this.context.getFilesDir().getAbsolutePath() + File.separator;
            Logger.log("无T卡,SDK根目录路径改为: " + PathConfig.sdkRoot, "");
        }
        else
        {// 有sd卡
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_CHECKING))
            {
                Logger.log("T卡未准备好,请稍后再试!", "T卡未准备好,请稍后再试!");
                PathConfig.sdkRoot = this.context.getFilesDir().getAbsolutePath()
                        + File.separator;
            }
            else if (Environment.getExternalStorageState().equals(Environment.MEDIA_SHARED))
            {
                Logger.log("没有检测到T卡或者您的T卡为存储模式!",
                        "没有检测到T卡或者您的T卡为存储模式!");
                PathConfig.sdkRoot = this.context.getFilesDir().getAbsolutePath()
                        + File.separator;
            }
            else
            {
                boolean enough = false;
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                {
                    // 计算剩余空间大小
                    String storageDirectory = Environment.getExternalStorageDirectory().getPath();
                    StatFs statFs = new StatFs(storageDirectory);
                    long blockSize = statFs.getBlockSize();
                    // Free megabytes use whole-number division: 2000 free blocks of 4096 bytes are
                    // 8,192,000 bytes, which is 7 MB, so the files dir is used; 2560 blocks are
                    // exactly 10 MB and qualify.
                    long remaining = statFs.getAvailableBlocks() * blockSize / (1024 * 1024);
                    Logger.log("T卡有效空间为: " + remaining + "MB", "T card leave space is: "
                            + remaining + "MB");
                    // 空间剩余10MB时才加载T卡
                    if (10 <= remaining)
                    {
                        enough = true;
                    }
                }
                if (!enough)
                {
                    Logger.log("T卡空间不能小于10MB!",
                            "T卡空间不能小于10MB!");
                    PathConfig.sdkRoot = this.context.getFilesDir().getAbsolutePath()
                            + File.separator;
                }
                else
                {
                    PathConfig.sdkRoot = Environment.getExternalStorageDirectory().getPath()
                            + File.separator;
                }
            }
        }
        Logger.log("有T卡，T卡SDK根目录为: " + PathConfig.sdkRoot, "T card sdk folder: "
                + PathConfig.sdkRoot);

        // 已经加载过插件，直接初始化
        if (this.payManager != null)
        {
            // A plugin loaded earlier is initialised again with the new activity and waresId, and
            // all version checks below are skipped.
            Logger.log("dexLoader 已经存在，直接加载",
                    "dexloader exist,load it");
            initPayManager();
        }
        else
        {
            // 插件未加载过
            // 平台未设置，则使用默认平台
            if (TextUtils.isEmpty(platformId))
            {
                platformId = "fentenix";
            }
            // 判断新旧版本号
            // 首先拷贝jar，判断APP是否有，其次判断PUB的，然后将新版本的保存到最终的pubsdk里面
            initKeyIndex();

            // INNER_SDK的版本
            String innerSdkVersion = this.archiver.getInnerSdkVersion(this.context);// innersdk
            // 状态无效时清除
            int pub_status = PubSdkManager.getState();
            // A PUB status of 1 clears PUB data before any versions are compared.
            if (pub_status == 1)
            {
                PubSdkManager.clear();
            }
            Logger.log("检查APP_SDK版本状态:"+pub_status, "check APP_SDK state:"+pub_status);
            // APP_SDK的版本
            String appSdkVersion = PubSdkManager.getAppSdkVersion();// appsdk
            File newestPubSdkData = new File(UpdateInfoHolder.getInfo().filePath);
            // 如果app为空，pub不为空，先删除pub
            if (TextUtils.isEmpty(appSdkVersion))
            {
                if (newestPubSdkData.exists())
                {
                    PubSdkManager.clear();
                }
            }
            // 当pub有无效更新文件，则删除无效文件
            if (!PubSdkManager.isValid(UpdateInfoHolder.getInfo()))
            {
                Logger.log("PUB_SDK无效，删除", "PUB_SDK is not valid ,delete");
                PubSdkManager.delete();
            }
            // 最终的pubsdk版本
            SdkVersionInfo info = UpdateInfoHolder.getInfo();
            String pubSdkVersion = "";
            if (!TextUtils.isEmpty(info.version))
            {
                pubSdkVersion = info.version;
            }
            Logger.log("INNER_SDK版本:" + innerSdkVersion, "INNER_SDK version:"
                    + innerSdkVersion);
            Logger.log("APP_SDK版本:" + appSdkVersion, "APP_SDK version:"
                    + appSdkVersion);
            Logger.log("PUB_SDK版本:" + pubSdkVersion, "PUB_SDK version:"
                    + pubSdkVersion);
            // 执行拷贝内置sdk到pub
            if (ConfigStore.isNewer(innerSdkVersion, pubSdkVersion))
            {
                Logger.log("INNER_SDK 比 PUB_SDK 新，拷贝到T卡!",
                        "INNER_SDK is newer then PUB_SDK, copy to t card");
                PubSdkManager.delete();// 清空老旧SDK
                // The built-in SDK is copied only when isNewer ranks it above the PUB version; a
                // failed copy deletes PUB data again.
                if (!this.archiver.copyToPubSdk(this.context))
                {
                    PubSdkManager.delete();// 清空老旧SDK
                    Logger.log("INNER_SDK 拷贝到 PUB_SDK 失败!",
                            "INNER_SDK copy to PUB_SDK failed");
                }
                else
                {
                    Logger.log("INNER_SDK 拷贝到 PUB_SDK 成功!",
                            "INNER_SDK copy to PUB_SDK success");
                }
            }
            // 执行拷贝pub sdk到app
            SdkVersionInfo pubInfo = UpdateInfoHolder.getInfo();
            // Version info is fetched again rather than reusing info, since the built-in copy
            // above may have replaced the PUB data. A failed or throwing copy to APP is only
            // logged; the APP version read next decides what happens.
            if (ConfigStore.isNewer(pubInfo.version, appSdkVersion))
            {
                Logger.log("PUB_SDK 比 APP_SDK 新,拷贝到app",
                        "PUB_SDK is newer then APP_SDK,copy to app");
                try
                {
                    boolean success = this.archiver.copyPubToApp(pubInfo.version);
                    if (!success)
                    {
                        Logger.log("PUB_SDK 更新到 APP失败!",
                                "PUB_SDK update to app failed");
                    }
                    else
                    {
                        Logger.log("PUB_SDK 拷贝到 APP_SDK 成功!",
                                "PUB_SDK copy to APP_SDK success");
                    }

                }
                catch (Exception e)
                {
                    Logger.log(e.toString(), e.toString());
                }
            }

            // 根据APPSDK版本判断是否加载插件
            // APPSDK 不存在时，自动启动后台下载程序。
            String appSdkVersionAfterUpdate = PubSdkManager.getAppSdkVersion();

            Logger.log("加载之前检查APP_SDK版本"+appSdkVersionAfterUpdate, "before load,check APP_SDK version"+appSdkVersionAfterUpdate);
            // APP_SDK不存在时启动下载并定时检查是否更新完成
            if (TextUtils.isEmpty(appSdkVersionAfterUpdate))
            {
                // With no usable APP SDK, the download service is started unless it is already
                // running and the first update check is posted in 5 seconds; state stays 1, so pay
                // and login wait.
                if (!isDownloadServiceRunning(this.context))
                {
                    this.newestVersion = appSdkVersionAfterUpdate;
                    startDownloadService(appSdkVersionAfterUpdate);
                    Logger.log("开始循环检查是否更新完成!", "check updated success regularly");
                }
                else
                {
                    Logger.log("下载服务已启动!",
                            "download service has started");
                    Logger.log("开始循环检查是否更新完成!",
                            "check updated success regularly");
                }
                this.updateHandler.sendEmptyMessageDelayed(1, 5000L);
                // 更新状态到1
                this.state = 1;
            }
            else
            {
                // 已经更新到最新版本，开始加载，并检查更新
                Logger.log("APP_SDK版本有效,可以加载!",
                        "APP_SDK is valid,start load it");
                // With an APP SDK present, the plugin is loaded first, and the download service is
                // still started with action_check_update.
                initPayManager();
                if (!isDownloadServiceRunning(this.context))
                {
                    this.newestVersion = appSdkVersionAfterUpdate;
                    startDownloadService(appSdkVersionAfterUpdate);
                }
            }
        }
    }

    // 获取SDK目录，不存在则创建
    public final String getSdkDir()
    {
        // Creates the platform folder, then its SDK subfolder, with one mkdir each because mkdir
        // makes only a single level; returns the path with a trailing separator, such as
        // F/fentenix/SDK/.
        String file = context.getFilesDir().getAbsolutePath() + File.separator + platformId;
        File abpath = new File(file);
        if (!abpath.exists())
        {
            abpath.mkdir();
        }
        file = file + File.separator + "SDK";
        abpath = new File(file);
        if (!abpath.exists())
        {
            abpath.mkdir();
        }
        file += File.separator;
        return file;
    }

    // 获取根目录
    public final String getBaseDir()
    {
        // Gives the same platform folder as getSdkDir without the SDK level; initPayManager
        // appends "SDK" to this result.
        String file = context.getFilesDir().getAbsolutePath() + File.separator + platformId;
        File abpath = new File(file);
        if (!abpath.exists())
        {
            abpath.mkdir();
        }
        file += File.separator;
        return file;
    }

}
