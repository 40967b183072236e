// Plain stand-in for the floating menu program that the activity starts first; it is not rebuilt.
package com.android.support;

import android.content.Context;

public class Main {

    public static void Start(Context context) {
    }
}
