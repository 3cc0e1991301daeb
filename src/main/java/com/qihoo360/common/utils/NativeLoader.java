/*
 * Builds the absolute path where the app's own native library of a given short name would sit,
 * without checking that it exists.
 */
package com.qihoo360.common.utils;

import android.content.Context;

import java.io.File;

public final class NativeLoader {
    private NativeLoader() {
    }

    /** Path of lib<name>.so in the app's native library folder. */
    public static String getLibraryPath(Context context, String name) {
        // For name "foo" the file is "libfoo.so".
        return new File(context.getApplicationInfo().nativeLibraryDir, "lib" + name + ".so").getAbsolutePath();
    }
}
