/*
 * Initialises FastSave with the application context when the process starts, before any activity
 * reads or writes its flags.
 */
package com.king.english.chinese;

import android.app.Application;

import com.appizona.yehiahd.fastsave.FastSave;

public class TranslatorApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FastSave.init(getApplicationContext());
    }
}
