package com.king.english.chinese;

import android.app.Activity;

public class AppConstants {

    // A screen that opens slides in from the right.
    public static void overridePendingTransitionEnter(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in, 0);
    }

    // A screen that closes slides out to the right.
    public static void overridePendingTransitionExit(Activity activity) {
        activity.overridePendingTransition(0, R.anim.slide_out);
    }
}
