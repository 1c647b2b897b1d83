/*
 * Drives the purchase screen against the local test server, with PaidBilling switching purchases
 * between paid and unpaid. It checks how the three items are drawn, the empty-list and failed-load
 * states, that an unpaid flow changes nothing, that a paid purchase raises the daily limit which a
 * new translator then enforces, that a combo item or an owned remove-ads product turns ads off,
 * and that back from a screen opened at home starts a new home. Billing goes back to unpaid, with
 * nothing owned, after every test.
 */
package com.king.english.chinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.cardview.widget.CardView;

import com.android.billingclient.api.PaidBilling;
import com.appizona.yehiahd.fastsave.FastSave;
import com.king.english.chinese.activity.HomeActivity;
import com.king.english.chinese.activity.InAppPurchaseActivity;
import com.king.english.chinese.activity.TextTranslatorActivity;
import com.king.english.chinese.animatedialog.NiftyDialogBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest extends AppTestBase {

    @After
    public void unpaid() {
        // Billing state is static, so without this reset a paid test would make purchases in later
        // tests succeed.
        PaidBilling.set(false);
    }

    private static Activity openPurchaseFromHome() throws Exception {
        Activity home = launch();
        home.findViewById(R.id.home_btn_purchase).performClick();
        return next(home);
    }

    private static ListView loadedList(Activity purchase) throws Exception {
        ListView list = purchase.findViewById(R.id.inapp_list);
        // Polls, idling the main looper, until the screen has attached an adapter to the list.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private static int cardColour(ListAdapter adapter, int position, ListView list) {
        // A null convertView forces a new row, so each colour is read from a row of its own.
        View row = adapter.getView(position, null, list);
        return ((CardView) row.findViewById(R.id.inapp_card_view)).getCardBackgroundColor().getDefaultColor();
    }

    private static void buy(ListView list, int position) throws Exception {
        // Clicks the row by its position; the view argument is null because the test has no row
        // view.
        list.performItemClick(null, position, 0);
        // An always-true condition just idles the main looper once, so work posted by the purchase
        // runs.
        waitFor(() -> true);
    }

    @Test
    public void itemsShowOneRowEachWithComboPartsAndCardColours() throws Exception {
        ListView list = loadedList(openPurchaseFromHome());
        ListAdapter adapter = list.getAdapter();

        assertEquals(3, adapter.getCount());
        View plain = adapter.getView(0, null, list);
        assertEquals("$0.99", text(plain, R.id.inapp_row_txt_price));
        assertEquals("2,000 characters a day", text(plain, R.id.inapp_row_txt_name));
        assertEquals(View.GONE, plain.findViewById(R.id.inapp_row_combo_layout).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.inapp_row_txt_adfree).getVisibility());
        // The first row is passed back as convertView, which checks that a reused row is redrawn
        // with the combo parts shown.
        View combo = adapter.getView(2, plain, list);
        assertEquals(View.VISIBLE, combo.findViewById(R.id.inapp_row_combo_layout).getVisibility());
        assertEquals(View.VISIBLE, combo.findViewById(R.id.inapp_row_txt_plus).getVisibility());
        assertEquals(context().getColor(R.color.green), cardColour(adapter, 1, list));
        assertEquals(context().getColor(R.color.blue), cardColour(adapter, 2, list));
    }

    @Test
    public void anEmptyListSaysSoAndAFailedLoadHidesTheProgress() throws Exception {
        // A temporary data folder whose purchase array is empty, with words.tsv copied in beside
        // it.
        Path data = Files.createTempDirectory("empty");
        Files.copy(Paths.get("stubs/server/words.tsv"), data.resolve("words.tsv"));
        Files.write(data.resolve("inapp_items.json"), "{\"inapp_puchases\":[]}".getBytes());
        // The shared server is restarted on the same port, serving the empty data.
        server.stop();
        server = StubServer.start(8765, data);
        Activity empty = openPurchaseFromHome();
        waitFor(() -> empty.findViewById(R.id.lbl_nodata).getVisibility() == View.VISIBLE);

        // Stopped with nothing started in its place, so the next load cannot connect.
        server.stop();
        Activity failed = openPurchaseFromHome();
        // Once the loading animation is hidden, the no-data label must still be hidden, since the
        // load failed rather than returning an empty list.
        waitFor(() -> failed.findViewById(R.id.av_loading).getVisibility() == View.GONE);
        assertEquals(View.GONE, failed.findViewById(R.id.lbl_nodata).getVisibility());
        // Restarted with the default data so that later tests and stopServer find a running
        // server.
        server = StubServer.start(8765, Paths.get("stubs/server"));
    }

    @Test
    public void unpaidFlowChangesNothing() throws Exception {
        ListView list = loadedList(openPurchaseFromHome());

        // Billing was never set to paid here, so the purchase does not go through and neither a
        // toast nor a new limit appears.
        buy(list, 0);

        assertNull(ShadowToast.getLatestToast());
        assertEquals(1000, StoredPreferencesValue.getMaxCharacterTranslate(context()));
    }

    @Test
    public void paidPurchaseFromTheTranslatorRaisesTheLimitItEnforcesAfterBack() throws Exception {
        TextTranslatorActivity translator = openTranslator();
        // Opening the purchase screen from the translator, not from home, changes where back
        // leads.
        translator.findViewById(R.id.translator_btn_purchase).performClick();
        Activity purchase = next(translator);
        assertTrue(purchase instanceof InAppPurchaseActivity);
        // Set only after the screen opened, so that only the click's purchase is paid.
        PaidBilling.set(true);

        buy(loadedList(purchase), 0);

        assertEquals("You can translate maximum 2000 character in a day now.", ShadowToast.getTextOfLatestToast());
        assertEquals(2000, StoredPreferencesValue.getMaxCharacterTranslate(context()));
        // Back finishes the old translator and starts a new one, which shows the raised limit.
        purchase.onBackPressed();
        assertTrue(translator.isFinishing());
        Activity fresh = next(purchase);
        assertTrue(fresh instanceof TextTranslatorActivity);
        assertTrue(text(fresh, R.id.translator_lbl_note).startsWith("Character limit per day is 2000 characters."));
        // 1995 used plus the 11 characters of "hello world" gives 2006, which is over 2000, so the
        // count stays at 1995 and the limit dialog appears.
        StoredPreferencesValue.setDailyTranslateCharacterCount(1995, context());
        translate(fresh, "hello world");
        assertEquals(1995, StoredPreferencesValue.getDailyTranslateCharacterCount(context()));
        assertTrue(ShadowDialog.getLatestDialog() instanceof NiftyDialogBuilder);
    }

    @Test
    public void comboAndOwnedRemoveAdsTurnTheAdsOff() throws Exception {
        PaidBilling.set(true);
        Activity purchase = openPurchaseFromHome();

        // Position 2 is the combo item, which raises the limit and also removes ads.
        buy(loadedList(purchase), 2);

        assertEquals(10000, StoredPreferencesValue.getMaxCharacterTranslate(context()));
        assertTrue(FastSave.getInstance().getBoolean("REMOVE_ADS", false));
        // The open screen hides its ad container at once, without being reopened.
        assertEquals(View.GONE, purchase.findViewById(R.id.ad_layout).getVisibility());

        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        // Owning the remove-ads product is enough: opening the screen again sets REMOVE_ADS back
        // to true.
        PaidBilling.own(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID);
        openPurchaseFromHome();
        waitFor(() -> FastSave.getInstance().getBoolean("REMOVE_ADS", false));
    }

    @Test
    public void backFromAScreenOpenedAtHomeGoesToAFreshHome() throws Exception {
        Activity purchase = openPurchaseFromHome();
        // Read before going back, because the static points at whichever home was created last.
        Activity home = HomeActivity.home_activity;

        purchase.onBackPressed();

        // The old home is finishing and a new HomeActivity is started in its place.
        assertTrue(home.isFinishing());
        Intent back = shadowOf(purchase).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
    }
}
