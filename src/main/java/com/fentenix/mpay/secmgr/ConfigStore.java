/*
 * Every instance shares one static Properties. Each constructor clears it and reloads it from
 * mpay.cfg under sdkRoot, and each setValue changes one key and rewrites the whole file. The
 * static getDefaultSectionValue reads memory only, so callers construct an instance first to pick
 * up the saved values, as UpdateInfoHolder and PubSdkManager do.
 */
package com.fentenix.mpay.secmgr;

import android.text.TextUtils;

import com.fentenix.mpay.tools.Logger;
import com.fentenix.mpay.tools.PathConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

// SDK配置文件，按节保存：每个键写作 节.键
public final class ConfigStore
{
    public static final String DEFAULT_SECTION = "default";
    /**
     * There is one copy for the whole process, so instances hold no state of their own.
     */
    private static final Properties values = new Properties();

    // 从PathConfig.sdkRoot下的配置文件载入
    public ConfigStore()
    {
        synchronized (values)
        {
            // Clearing first drops keys that are no longer in the file. If the file is missing,
            // the values stay empty.
            values.clear();
            try (InputStream in = new FileInputStream(getFile()))
            {
                values.load(in);
            }
            catch (IOException e)
            {
                // 还没有配置文件
            }
        }
    }

    private static File getFile()
    {
        return new File(PathConfig.sdkRoot, "mpay.cfg");
    }

    public String getValue(String section, String key, String defaultValue)
    {
        // This reads memory, not the file. ("FileConfig", "sdcard_encindex") looks up
        // "FileConfig.sdcard_encindex".
        return values.getProperty(section + "." + key, defaultValue);
    }

    public void setValue(String section, String key, String value)
    {
        synchronized (values)
        {
            values.setProperty(section + "." + key, value);
            try (OutputStream out = new FileOutputStream(getFile()))
            {
                // The file is rewritten with every key in memory, including those loaded by the
                // last constructor. If the write fails, the failure is logged and memory still
                // holds the new value.
                values.store(out, null);
            }
            catch (IOException e)
            {
                Logger.log("保存配置失败: " + e, "save config failed: " + e);
            }
        }
    }

    public static String getDefaultSectionValue(String key, String defaultValue)
    {
        return values.getProperty(DEFAULT_SECTION + "." + key, defaultValue);
    }

    // 版本a是否比b新：点分数字逐段比较；b为空时非空的a都更新
    public static boolean isNewer(String a, String b)
    {
        // An empty a is never newer. After that check, an empty b makes any a newer.
        if (TextUtils.isEmpty(a))
        {
            return false;
        }
        if (TextUtils.isEmpty(b))
        {
            return true;
        }
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        // Missing segments count as 0. "1.0" against "1.0.0" compares 1=1, 0=0, 0=0 and gives
        // false. "1.10" against "1.9" gives true at the second segment, because 10 > 9. A
        // non-numeric segment makes parseInt throw NumberFormatException.
        for (int i = 0; i < Math.max(x.length, y.length); i++)
        {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q)
            {
                return p > q;
            }
        }
        return false;
    }
}
