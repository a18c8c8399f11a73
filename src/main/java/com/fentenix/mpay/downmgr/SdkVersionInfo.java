/*
 * Holds a plugin package's version and file path, both empty by default.
 */
package com.fentenix.mpay.downmgr;

public final class SdkVersionInfo
{
    public String version = "";
    public String filePath = "";
}
