/*
 * Copies the plugin zip bundled in assets to a file under the SDK root and unpacks its main.jar
 * into the SDK directory, writing versions and paths to ConfigStore as it goes. getInnerSdkVersion
 * reads the version entry straight from the asset. copyToPubSdk records the copied zip's path, and
 * copyPubToApp opens whatever zip path is currently recorded, such as that one. All three methods
 * move bytes through the one private chunked copy.
 */
package com.fentenix.mpay.archive;

import android.content.Context;

import com.fentenix.mpay.downmgr.UpdateInfoHolder;
import com.fentenix.mpay.loader.PaySdkManager;
import com.fentenix.mpay.secmgr.ConfigStore;
import com.fentenix.mpay.secmgr.PubSdkManager;
import com.fentenix.mpay.tools.Logger;
import com.fentenix.mpay.tools.PathConfig;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

// 插件包（zip：main.jar 和文本 version）的拷贝与解压
public final class SdkArchiver
{
    // 应用assets里内置的插件包
    static final String INNER_SDK = "mpay_sdk.zip";

    // INNER_SDK的版本，没有时为""
    public String getInnerSdkVersion(Context context)
    {
        // The entries are walked in order, and the walk stops at the first entry named exactly
        // "version"; any other entries are skipped unread.
        try (ZipInputStream zip = new ZipInputStream(context.getAssets().open(INNER_SDK)))
        {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; )
            {
                if ("version".equals(entry.getName()))
                {
                    ByteArrayOutputStream text = new ByteArrayOutputStream();
                    // Inside a ZipInputStream, read returns -1 at the end of the current entry, so
                    // this copies only the version text.
                    copy(zip, text);
                    // Trimming drops surrounding whitespace, such as a trailing newline, so the
                    // value can go straight into ConfigStore.isNewer.
                    return text.toString("UTF-8").trim();
                }
            }
        }
        catch (IOException e)
        {
            // A missing asset or a read error ends here. A zip with no version entry skips the
            // catch and falls through, and both cases return "".
            Logger.log("没有内置SDK: " + e, "no inner sdk: " + e);
        }
        return "";
    }

    // 拷贝INNER_SDK到PUB_SDK，并记录版本和路径
    public boolean copyToPubSdk(Context context)
    {
        ConfigStore config = new ConfigStore();
        // The state is set to "1" before any byte is copied and back to "0" only after every
        // record is written. A failed copy returns with it still "1", which PubSdkManager.getState
        // reports as an unfinished copy.
        config.setValue(ConfigStore.DEFAULT_SECTION, PubSdkManager.PUB_STATE, "1");
        String zipPath = PathConfig.sdkRoot + INNER_SDK;
        try (InputStream in = context.getAssets().open(INNER_SDK);
                OutputStream out = new FileOutputStream(zipPath))
        {
            copy(in, out);
        }
        catch (IOException e)
        {
            Logger.log("拷贝失败: " + e, "copy failed: " + e);
            return false;
        }
        // The version is read from the asset a second time, so this record matches what was just
        // copied.
        config.setValue(ConfigStore.DEFAULT_SECTION, PubSdkManager.PUB_VERSION, getInnerSdkVersion(context));
        config.setValue(ConfigStore.DEFAULT_SECTION, PubSdkManager.ZIP_PATH, zipPath);
        config.setValue(ConfigStore.DEFAULT_SECTION, PubSdkManager.PUB_STATE, "0");
        return true;
    }

    // 解压PUB_SDK的main.jar到APP_SDK，并记录版本
    public boolean copyPubToApp(String version) throws IOException
    {
        // The source is the recorded ZIP_PATH, not anything passed in, and version is only
        // recorded. An unreadable or non-zip file throws IOException out of this method, and
        // APP_VERSION is then left unchanged.
        try (ZipFile zip = new ZipFile(UpdateInfoHolder.getInfo().filePath))
        {
            ZipEntry entry = zip.getEntry("main.jar");
            if (entry == null)
            {
                // A zip without main.jar gives false and writes no record.
                return false;
            }
            try (InputStream in = zip.getInputStream(entry);
                    OutputStream out = new FileOutputStream(PaySdkManager.getInstance().getSdkDir() + "main.jar"))
            {
                copy(in, out);
            }
        }
        // APP_VERSION is written only after main.jar has been fully written and closed.
        new ConfigStore().setValue(ConfigStore.DEFAULT_SECTION, PubSdkManager.APP_VERSION, version);
        return true;
    }

    /**
     * Copies in 8192-byte chunks until read reports the end. The caller owns both streams and
     * closes them.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException
    {
        byte[] buffer = new byte[8192];
        for (int count; (count = in.read(buffer)) > 0; )
        {
            out.write(buffer, 0, count);
        }
    }
}
