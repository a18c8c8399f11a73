/*
 * getKeyIndex returns a fresh random 0–9 without storing it. load sets keyIndex from
 * FileConfig.sdcard_encindex, which defaults to "0".
 */
package com.fentenix.mpay.secmgr;

import java.util.Random;

// T卡加密的密钥编号
public final class KeyIndexManager
{
    public static int keyIndex;

    // 随机选一个新编号 0-9
    public static int getKeyIndex()
    {
        return new Random().nextInt(10);
    }

    public static void load()
    {
        keyIndex = Integer.parseInt(new ConfigStore().getValue("FileConfig", "sdcard_encindex", "0"));
    }
}
