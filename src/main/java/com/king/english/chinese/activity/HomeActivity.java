/*
 * The launcher stores itself and a new TTSManager in static fields, then saves two FastSave flags:
 * whether Google Play installed the app and whether the locale's country is in the EEA list. Its
 * two buttons open the translator or, after setting the came-from flags to home, the purchase
 * screen.
 */
package com.king.english.chinese.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.king.english.chinese.EUGeneralHelper;
import com.king.english.chinese.R;
import com.king.english.chinese.TTSManager;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The launcher: opens the translator and the purchase screen.
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * Replaced on every onCreate, so it points at the home screen created most recently.
     */
    public static Activity home_activity;
    public static TTSManager ttsManager;

    /**
     * ISO country codes of the EU members plus Iceland, Liechtenstein and Norway.
     */
    private static final List<String> eea_countries = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ",
            "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT",
            "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        home_activity = this;

        ttsManager = new TTSManager();
        ttsManager.init(this);

        // The screens read these two flags before they show any ad.
        String installer = getPackageManager().getInstallerPackageName(getPackageName());
        // equals is called on the constant, so a null installer name gives false instead of
        // throwing.
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", "com.android.vending".equals(installer));
        // Uses the locale's country only; Locale.GERMANY gives "DE" and therefore true.
        FastSave.getInstance().saveBoolean("EEA_USER", eea_countries.contains(Locale.getDefault().getCountry()));

        findViewById(R.id.home_btn_translator).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, TextTranslatorActivity.class));
            }
        });

        findViewById(R.id.home_btn_purchase).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before startActivity, so they are already in place when the
                // purchase screen is created.
                EUGeneralHelper.is_come_from_home = true;
                EUGeneralHelper.is_come_from_translator = false;
                startActivity(new Intent(HomeActivity.this, InAppPurchaseActivity.class));
            }
        });
    }
}
