/*
 * Checks the banner-ad rules on the translator and purchase screens, each opened from its launcher
 * button. A Google Play install that is online gets one full-width banner with the configured unit
 * id and no extras. Any other installer, a saved REMOVE_ADS flag or having no network hides the ad
 * container. An EEA locale shows the consent dialog first, and after a non-personalised choice the
 * banner request carries npa=1. The default locale is put back after each test.
 */
package com.king.english.chinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AdsTest extends AppTestBase {

    /**
     * Captured when the class loads, before any test calls Locale.setDefault, so restoreLocale can
     * put it back.
     */
    private static final Locale start_locale = Locale.getDefault();
    private static final int[] screen_buttons = {R.id.home_btn_translator, R.id.home_btn_purchase};

    @After
    public void restoreLocale() {
        // Without this reset, the Locale.GERMANY set by the EEA test would make the next test's
        // home screen save EEA_USER as true.
        Locale.setDefault(start_locale);
    }

    private static void playStoreInstall() {
        // HomeActivity compares this name with com.android.vending when it saves
        // GOOGLE_PLAY_STORE_USER_ONLY.
        context().getPackageManager().setInstallerPackageName(context().getPackageName(), "com.android.vending");
    }

    private static Activity openScreen(int home_button) throws Exception {
        Activity home = launch();
        home.findViewById(home_button).performClick();
        return next(home);
    }

    private static RelativeLayout adLayout(Activity screen) {
        return screen.findViewById(R.id.ad_layout);
    }

    private static AdView banner(Activity screen) {
        RelativeLayout ad_layout = adLayout(screen);
        // The container must be visible before its first child is read as the banner.
        assertEquals(View.VISIBLE, ad_layout.getVisibility());
        return (AdView) ad_layout.getChildAt(0);
    }

    @Test
    public void aPlayStoreInstallOnlineShowsOneBannerOnBothScreensAfterReturns() throws Exception {
        playStoreInstall();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        for (int button : screen_buttons) {
            Activity screen = openScreen(button);
            AdView banner = banner(screen);
            assertEquals(EUGeneralHelper.ad_mob_banner_ad_id, banner.getAdUnitId());
            // Full width: the banner's width in dp equals the screen width.
            assertEquals(context().getResources().getConfiguration().screenWidthDp, banner.getAdSize().getWidth());
            // No AdMobAdapter extras means the request does not ask for non-personalised ads.
            assertNull(banner.getAdRequest().getNetworkExtrasBundle(AdMobAdapter.class));

            // Two pause/resume rounds, so a screen that added a banner on each resume would end
            // with more than one child.
            for (int i = 0; i < 2; i++) {
                instrumentation.callActivityOnPause(screen);
                instrumentation.callActivityOnResume(screen);
            }
            assertEquals(1, adLayout(screen).getChildCount());
        }
    }

    @Test
    public void removedAdsOfflineOrAnotherInstallerHideTheAdContainer() throws Exception {
        // The first pass has no installer set, so the install is not from Google Play.
        for (int button : screen_buttons) {
            assertEquals(View.GONE, adLayout(openScreen(button)).getVisibility());
        }
        playStoreInstall();
        // REMOVE_ADS hides ads even on a Google Play install.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        for (int button : screen_buttons) {
            assertEquals(View.GONE, adLayout(openScreen(button)).getVisibility());
        }
        // Cleared again so that only the missing network decides the last pass.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes EUGeneralClass.isOnline return false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        for (int button : screen_buttons) {
            assertEquals(View.GONE, adLayout(openScreen(button)).getVisibility());
        }
    }

    @Test
    public void anEeaUserChoosesFirstAndNonPersonalisedAdsAreAskedFor() throws Exception {
        playStoreInstall();
        // Locale.GERMANY has the country code DE, which is in HomeActivity's EEA list.
        Locale.setDefault(Locale.GERMANY);
        for (int button : screen_buttons) {
            // Cleared each round so the second screen asks again.
            FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", false);
            Activity screen = openScreen(button);
            // No banner is added while the consent question is open.
            assertEquals(0, adLayout(screen).getChildCount());
            AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(consent.isShowing());

            // The negative button is "Non-personalised ads", which saves SHOW_NON_PERSONALIZE_ADS
            // as true.
            consent.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

            // The looper is idled until the click's save makes ADS_CONSENT_SET read true.
            waitFor(() -> FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false));
            // A newly opened screen, with consent now stored, shows its banner straight away.
            AdView banner = banner(openScreen(button));
            // AdMob's npa extra set to "1" marks a request for non-personalised ads.
            assertEquals("1", banner.getAdRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        }
    }
}
