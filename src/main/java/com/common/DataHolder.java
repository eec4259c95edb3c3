/*
 * Holds one process-wide string in a static field; reading a null value stores and returns the
 * default " - " instead.
 */
package com.common;

import android.util.Log;

public class DataHolder {
    private static String data = " - ";

    public static String getData() {
        if (data == null) {
            data = " - ";
        }
        return data;
    }

    public static void setData(String data1) {
        Log.e("setData", " : " + data1);
        data = data1;
    }
}
