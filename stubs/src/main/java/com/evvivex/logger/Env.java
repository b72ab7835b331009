// Stands in for the absent framework: the environment singleton. The base directory (files,
// exports, materials) comes from the property env.base-dir and always ends with "/".
package com.evvivex.logger;

import com.evvivex.repository.core.utils.SpringContext;

import java.io.File;

public class Env {

    private static final Env ENV = new Env();

    public static Env env() {
        return ENV;
    }

    public String baseDir() {
        String dir = SpringContext.getProperty("env.base-dir", System.getProperty("java.io.tmpdir") + "/sip/");
        dir = dir.replace('\\', '/');
        if (!dir.endsWith("/")) {
            dir = dir + "/";
        }
        new File(dir).mkdirs();
        return dir;
    }
}
