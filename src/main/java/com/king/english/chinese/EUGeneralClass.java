/*
 * Static helpers the screens share: a short toast for success and a long one for errors, a check
 * for a connected network, a timestamp that also refreshes the static current_date, and a consent
 * dialog that stores the user's ad choice in FastSave. GetCurrentDateTime must run before
 * current_date is read, or it still holds "". The consent keys are written only when a button is
 * tapped, because the dialog cannot be cancelled.
 */
package com.king.english.chinese;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EUGeneralClass {

    // Today's date alone, set by GetCurrentDateTime.
    public static String current_date = "";

    public static void ShowSuccessToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void ShowErrorToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A device with no active network gives null, so being offline reads as false instead of
        // throwing.
        return info != null && info.isConnected();
    }

    // Returns the date and time now, and sets current_date to the date alone.
    public static String GetCurrentDateTime() {
        // One Date feeds both formats, so current_date always matches the date part of the
        // returned string, even across midnight.
        Date now = new Date();
        // Locale.US keeps ASCII digits whatever the device language is.
        current_date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now);
    }

    // Asks an EEA user for personalised or non-personalised ads and saves the choice.
    public static void DoConsentProcess(final Context context, Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Ads consent")
                .setMessage("We show ads to keep this app free. May they be personalised for you?")
                .setCancelable(false)
                .setPositiveButton("Personalised ads", (dialog, which) -> saveConsent(false))
                .setNegativeButton("Non-personalised ads", (dialog, which) -> saveConsent(true))
                .show();
    }

    /**
     * The flag is inverted: the personalised button passes false and the non-personalised one
     * passes true, while ADS_CONSENT_SET records that the question was answered.
     */
    private static void saveConsent(boolean non_personalised) {
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", non_personalised);
    }
}
