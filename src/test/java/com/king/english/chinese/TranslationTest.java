/*
 * Checks translation end to end against the server AppTestBase starts: input goes out, the reply
 * fills the output, the characters are counted in preferences and registered with the server, and
 * a daily limit of 1000 characters holds. Before opening the screen, tests set the stored date and
 * count through StoredPreferencesValue. They then use waitFor to let background work reach the
 * main looper. The server runs for the whole class, so server totals are read relative to a value
 * taken inside each test.
 */
package com.king.english.chinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;

import com.king.english.chinese.activity.InAppPurchaseActivity;
import com.king.english.chinese.activity.TextTranslatorActivity;
import com.king.english.chinese.animatedialog.NiftyDialogBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TranslationTest extends AppTestBase {

    /**
     * The package name under which the server keeps this app's registered character total.
     */
    private static final String PACKAGE = "com.king.english.chinese";

    private static int dailyCount() {
        return StoredPreferencesValue.getDailyTranslateCharacterCount(context());
    }

    // A count already made today, so that opening the translator keeps it.
    private static void countedToday(int count) {
        // GetCurrentDateTime has to run first, because it sets EUGeneralClass.current_date, which
        // the next line saves.
        EUGeneralClass.GetCurrentDateTime();
        StoredPreferencesValue.setLastSavedDate(EUGeneralClass.current_date, context());
        StoredPreferencesValue.setDailyTranslateCharacterCount(count, context());
    }

    @Test
    public void englishToChineseIsShownCountedRegisteredAndSpoken() throws Exception {
        TextTranslatorActivity translator = openTranslator();
        // The engine that HomeActivity set going reports it is ready, as a device's would.
        TextToSpeech home_tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(home_tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Read before translating, because earlier tests may already have added to the total on
        // the same running server.
        int registered = server.totalCount(PACKAGE);

        translate(translator, "hello world");

        waitFor(() -> text(translator, R.id.tvDisplayText).equals("你好世界"));
        // 11 is the length of "hello world", ten letters and a space; the server total must rise
        // by the same 11.
        assertEquals(11, dailyCount());
        waitFor(() -> server.totalCount(PACKAGE) == registered + 11);
        assertEquals("你好世界", shadowOf(home_tts).getLastSpokenText());
    }

    @Test
    public void chineseToEnglishAfterTheSwap() throws Exception {
        TextTranslatorActivity translator = openTranslator();
        translator.findViewById(R.id.ivChangePosition).performClick();

        translate(translator, "我爱你");

        waitFor(() -> text(translator, R.id.tvDisplayText).equals("I love you"));
    }

    @Test
    public void overTheLimitRollsBackAndOffersPurchaseWhileExactlyTheLimitPasses() throws Exception {
        // 990 + 11 = 1001 is over 1000, so the count goes back to 990 and the limit toast and
        // dialog appear.
        countedToday(990);
        TextTranslatorActivity translator = openTranslator();

        translate(translator, "hello world");

        assertEquals(990, dailyCount());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Character limit per day is 1000 characters."));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NiftyDialogBuilder && dialog.isShowing());
        // nifty_button2 only closes the dialog. On the next over-limit try, nifty_button1 opens
        // the purchase screen.
        dialog.findViewById(R.id.nifty_button2).performClick();
        assertFalse(dialog.isShowing());

        translate(translator, "hello world");
        ShadowDialog.getLatestDialog().findViewById(R.id.nifty_button1).performClick();
        assertEquals(InAppPurchaseActivity.class.getName(),
                shadowOf(translator).getNextStartedActivity().getComponent().getClassName());

        // "hello worl" has 10 characters, and 990 + 10 = 1000 is exactly the limit, so it is
        // accepted and counted.
        translate(translator, "hello worl");
        assertEquals(1000, dailyCount());
        waitFor(() -> text(translator, R.id.tvDisplayText).equals("你好 worl"));
    }

    @Test
    public void aStoredDateOtherThanTodayResetsTheCount() throws Exception {
        // A stored date other than today means the count of 500 is reset to 0 on open and today's
        // date is saved.
        StoredPreferencesValue.setLastSavedDate("2000-01-01", context());
        StoredPreferencesValue.setDailyTranslateCharacterCount(500, context());

        openTranslator();

        assertEquals(0, dailyCount());
        assertEquals(EUGeneralClass.current_date, StoredPreferencesValue.getLastSavedDate(context()));
    }

    @Test
    public void emptyInputAndOfflineAreRefusedUncounted() throws Exception {
        TextTranslatorActivity translator = openTranslator();

        translate(translator, "");
        assertEquals(EUGeneralHelper.error_field_require,
                ((EditText) translator.findViewById(R.id.etTextInput)).getError().toString());

        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen report no connection, and the refused request
        // leaves the count at 0.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        translate(translator, "hello");
        assertEquals("Please check your internet connection!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, dailyCount());
    }

    @Test
    public void handedInTextIsTranslatedOnOpenAndOverTheLimitLeavesTheScreenWorking() throws Exception {
        // Text passed in the imageReadText extra is translated as soon as the screen opens,
        // without pressing Translate.
        Intent intent = new Intent(context(), TextTranslatorActivity.class).putExtra("imageReadText", "good morning");
        Activity translator = start(intent);
        waitFor(() -> text(translator, R.id.tvDisplayText).equals("好早上"));

        // 995 + 12 for "good morning" = 1007, which is over the limit. Opening again shows the
        // dialog, keeps 995 and writes the limit note, and Clear still works.
        countedToday(995);
        Activity over_limit = start(intent);
        assertTrue(ShadowDialog.getLatestDialog() instanceof NiftyDialogBuilder);
        assertEquals(995, dailyCount());
        assertTrue(text(over_limit, R.id.translator_lbl_note).startsWith("Character limit per day is 1000"));
        over_limit.findViewById(R.id.btnClear).performClick();
        assertEquals("", text(over_limit, R.id.etTextInput));
    }

    @Test
    public void aReplyWithoutTheAskedLanguageShowsTheErrorLabel() throws Exception {
        TextTranslatorActivity translator = openTranslator();

        translate(translator, "123");

        // Whatever the reply to "123", the output must show the lbl_translate_error string.
        String error = context().getString(R.string.lbl_translate_error);
        waitFor(() -> text(translator, R.id.tvDisplayText).equals(error));
    }
}
