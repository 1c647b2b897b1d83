/*
 * Checks that the manifest's launcher is HomeActivity, that it creates the shared TTSManager, and
 * that each home button opens its screen with every listed view id present in that screen's
 * layout.
 */
package com.king.english.chinese;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.king.english.chinese.activity.HomeActivity;
import com.king.english.chinese.activity.InAppPurchaseActivity;
import com.king.english.chinese.activity.TextTranslatorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTestBase {

    @Test
    public void launcherOpensBothScreensWithTheirViews() throws Exception {
        Activity home = launch();
        assertTrue(home instanceof HomeActivity);
        // onCreate fills this static before any button is clicked.
        assertNotNull(HomeActivity.ttsManager);

        home.findViewById(R.id.home_btn_translator).performClick();
        Activity translator = next(home);
        assertTrue(translator instanceof TextTranslatorActivity);
        // findViewById returns null for an id missing from the inflated layout, so each assertion
        // below catches a layout that lacks one of these views.
        int[] translator_views = {R.id.btnTranslate, R.id.etTextInput, R.id.tvDisplayText, R.id.ivChangePosition,
                R.id.tvEnglish, R.id.tvHindi, R.id.rlCopy, R.id.rlshare, R.id.rlspeak, R.id.btnClear, R.id.rlscrol,
                R.id.rlmike, R.id.rlCopyfir, R.id.lottie_animation_view, R.id.translator_lbl_note,
                R.id.translator_btn_purchase, R.id.keyboardview, R.id.ad_layout};
        for (int id : translator_views) {
            assertNotNull(translator.findViewById(id));
        }

        home.findViewById(R.id.home_btn_purchase).performClick();
        // The flag is set in the click handler, before the purchase screen is even started.
        assertTrue(EUGeneralHelper.is_come_from_home);
        // getNextStartedActivity removes each intent it returns, so this second call gives the
        // purchase intent and not the translator one again.
        Activity purchase = next(home);
        assertTrue(purchase instanceof InAppPurchaseActivity);
        for (int id : new int[]{R.id.av_loading, R.id.lbl_nodata, R.id.inapp_list, R.id.ad_layout}) {
            assertNotNull(purchase.findViewById(id));
        }
    }
}
