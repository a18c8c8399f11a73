/*
 * Reads and clears the ConfigStore records for the package copied to the SDK root and for the
 * unpacked main.jar. Each reader constructs ConfigStore first, which reloads the file, so it sees
 * the saved values. clear builds on delete and also forgets APP_VERSION.
 */
package com.fentenix.mpay.secmgr;

import android.text.TextUtils;

import com.fentenix.mpay.downmgr.SdkVersionInfo;
import com.fentenix.mpay.downmgr.UpdateInfoHolder;
import com.fentenix.mpay.loader.PaySdkManager;

import java.io.File;

// PUB_SDK：sdkRoot下的插件包；APP_SDK：解压到PaySdkManager.getSdkDir()的main.jar
public final class PubSdkManager
{
    public static final String PUB_VERSION = "pub_version";
    public static final String ZIP_PATH = "zip_path";
    public static final String PUB_STATE = "pub_state";
    public static final String APP_VERSION = "app_version";

    // 1：拷贝到PUB未完成，0：其他
    public static int getState()
    {
        new ConfigStore();
        // Any value other than "1", including a missing or blank one, counts as 0.
        return "1".equals(ConfigStore.getDefaultSectionValue(PUB_STATE, "")) ? 1 : 0;
    }

    public static boolean isValid(SdkVersionInfo info)
    {
        // Both conditions must hold: a version is recorded, and a file exists at the recorded
        // path.
        return !TextUtils.isEmpty(info.version) && new File(info.filePath).exists();
    }

    // 删除PUB包及其记录
    public static void delete()
    {
        // The path is read before the keys are blanked; in the other order, the file could not be
        // found.
        new File(UpdateInfoHolder.getInfo().filePath).delete();
        ConfigStore config = new ConfigStore();
        config.setValue(ConfigStore.DEFAULT_SECTION, PUB_VERSION, "");
        config.setValue(ConfigStore.DEFAULT_SECTION, ZIP_PATH, "");
        config.setValue(ConfigStore.DEFAULT_SECTION, PUB_STATE, "");
    }

    // 删除PUB并忘记APP_SDK，下次初始化重新解压
    public static void clear()
    {
        delete();
        new ConfigStore().setValue(ConfigStore.DEFAULT_SECTION, APP_VERSION, "");
    }

    public static String getAppSdkVersion()
    {
        // If main.jar is missing, the result is "" even when APP_VERSION still has a value.
        if (!new File(PaySdkManager.getInstance().getSdkDir() + "main.jar").exists())
        {
            return "";
        }
        new ConfigStore();
        return ConfigStore.getDefaultSectionValue(APP_VERSION, "");
    }
}
