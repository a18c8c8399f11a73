/*
 * Builds a SdkVersionInfo from the PUB_VERSION and ZIP_PATH records, with empty strings where no
 * record exists.
 */
package com.fentenix.mpay.downmgr;

import com.fentenix.mpay.secmgr.ConfigStore;
import com.fentenix.mpay.secmgr.PubSdkManager;

public final class UpdateInfoHolder
{
    // PUB_SDK的记录
    public static SdkVersionInfo getInfo()
    {
        // Constructing ConfigStore reloads the shared values from the file, so the static reads
        // below see what is currently saved.
        new ConfigStore();
        SdkVersionInfo info = new SdkVersionInfo();
        info.version = ConfigStore.getDefaultSectionValue(PubSdkManager.PUB_VERSION, "");
        info.filePath = ConfigStore.getDefaultSectionValue(PubSdkManager.ZIP_PATH, "");
        return info;
    }
}
