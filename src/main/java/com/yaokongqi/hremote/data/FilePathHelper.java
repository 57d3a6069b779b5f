/*
 * Builds absolute paths by appending the given path to the app context's files dir; CodeLibrary
 * keeps its installed copy there.
 */
package com.yaokongqi.hremote.data;

/**
 * Paths inside the app's private files dir.
 */
public class FilePathHelper {

    /**
     * @param path a path starting with "/"
     * @return the files dir followed by path
     */
    public static String getAbsDirOf(String path) {
        return ContextWrap.getContext().getFilesDir().getAbsolutePath() + path;
    }
}
