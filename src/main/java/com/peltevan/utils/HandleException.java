/*
 * Logs an exception's string form, only while LogUtil debug logging is on.
 */
package com.peltevan.utils;

import com.peltevan.storage.util.LogUtil;

public class HandleException {
    public static void printException(Exception e) {
        LogUtil.log("exception->" + e);
    }
}
