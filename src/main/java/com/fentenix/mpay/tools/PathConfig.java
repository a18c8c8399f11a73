/*
 * Holds the SDK root directory that the config and archive code prepend to file names.
 */
package com.fentenix.mpay.tools;

public final class PathConfig
{
    // SDK根目录，以分隔符结尾
    public static String sdkRoot;
}
