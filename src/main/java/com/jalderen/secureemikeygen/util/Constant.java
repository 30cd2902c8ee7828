package com.jalderen.secureemikeygen.util;

import com.jalderen.secureemikeygen.BuildConfig;

public class Constant {
    /**
     * Authority of the FileProvider declared in the manifest (paths in res/xml/filepaths.xml).
     */
    public static final String fileProvider = BuildConfig.APPLICATION_ID + ".fileprovider";
}
