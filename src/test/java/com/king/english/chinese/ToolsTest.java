/*
 * Drives the translator screen's tools the way a user would, under Robolectric: the language swap,
 * copy, share, speech out, voice in, clear, the Chinese on-screen keyboard and the low-character
 * dialog. Each test opens the translator from the launcher with openTranslator and puts text
 * straight into the fields. It then clicks controls and checks views, the selectedLanguage
 * preference, toasts, the clipboard, text-to-speech shadows and the intents the screen started. No
 * test here waits on a translation, so the server that AppTestBase runs for the class is not used.
 * The one state that carries from one open to the next is the stored language pair.
 */
package com.king.english.chinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.king.english.chinese.activity.InAppPurchaseActivity;
import com.king.english.chinese.activity.TextTranslatorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest extends AppTestBase {

    /**
     * Puts text into a field directly, so a test can fill input or output without running a
     * translation.
     */
    private static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Sends one ACTION_UP at (0, 0) with no ACTION_DOWN before it. Any touch listener on the view
     * sees the release, and the keyboard test uses this to show and hide the Chinese keyboard.
     */
    private static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void swapClearsFlipsAndIsRestoredByTheNextOpen() throws Exception {
        TextTranslatorActivity translator = openTranslator();
        setText(translator, R.id.etTextInput, "hello");
        setText(translator, R.id.tvDisplayText, "你好");

        // One click clears both fields, swaps the two language labels and saves the new pair as
        // "zh-en" under key language in the selectedLanguage preferences.
        translator.findViewById(R.id.ivChangePosition).performClick();

        // Joining the two texts checks both in one assert, since the result is "" only when each
        // is empty.
        assertEquals("", text(translator, R.id.etTextInput) + text(translator, R.id.tvDisplayText));
        assertEquals("Chinese English", text(translator, R.id.tvEnglish) + " " + text(translator, R.id.tvHindi));
        assertEquals("zh-en", context().getSharedPreferences("selectedLanguage", Context.MODE_PRIVATE).getString("language", null));
        // A second open through the launcher must show the swapped pair again, the one kept in the
        // preference checked above.
        TextTranslatorActivity reopened = openTranslator();
        assertEquals("Chinese English", text(reopened, R.id.tvEnglish) + " " + text(reopened, R.id.tvHindi));
    }

    @Test
    public void copyAndShareTakeTheTextOrSayThereIsNone() throws Exception {
        TextTranslatorActivity translator = openTranslator();
        ClipboardManager clipboard = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);

        // With both fields empty, each copy control and the share control must answer with a
        // toast.
        for (int control : new int[]{R.id.rlCopy, R.id.rlCopyfir}) {
            translator.findViewById(control).performClick();
            assertEquals("No text for copy!", ShadowToast.getTextOfLatestToast());
        }
        translator.findViewById(R.id.rlshare).performClick();
        assertEquals("No text for share!", ShadowToast.getTextOfLatestToast());

        // Different texts in the two fields show that rlCopy copies the output and rlCopyfir
        // copies the input.
        setText(translator, R.id.tvDisplayText, "你好");
        translator.findViewById(R.id.rlCopy).performClick();
        assertEquals("你好", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        setText(translator, R.id.etTextInput, "hello");
        translator.findViewById(R.id.rlCopyfir).performClick();
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Share sends the output "你好", not the input "hello", as a plain-text ACTION_SEND.
        translator.findViewById(R.id.rlshare).performClick();
        Intent share = shadowOf(translator).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("你好", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void speakSaysTheOutputInTheOutputLanguageOrThatThereIsNone() throws Exception {
        // Chinese is registered as available in Robolectric's text-to-speech before the screen
        // checks the language.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("zh"));
        TextTranslatorActivity translator = openTranslator();

        // After each press the test takes the latest engine and calls its init listener with
        // SUCCESS, as a ready device would. With empty output, "Content not available" is spoken.
        translator.findViewById(R.id.rlspeak).performClick();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("Content not available", shadowOf(tts).getLastSpokenText());

        setText(translator, R.id.tvDisplayText, "你好");
        translator.findViewById(R.id.rlspeak).performClick();
        tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("你好", shadowOf(tts).getLastSpokenText());
        // Speech uses the output language, which is Chinese because the starting pair is English
        // to Chinese.
        assertEquals(new Locale("zh"), shadowOf(tts).getCurrentLanguage());
    }

    @Test
    public void voiceListensInTheInputLanguageAndFillsTheInput() throws Exception {
        TextTranslatorActivity translator = openTranslator();

        // The microphone starts recognition for a result, with the input language (en before any
        // swap) as EXTRA_LANGUAGE.
        translator.findViewById(R.id.rlmike).performClick();

        Intent recognise = shadowOf(translator).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognise.getAction());
        assertEquals("en", recognise.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        // Two candidates come back, and only the first, "good morning", goes into the input.
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("good morning", "good mourning")));
        shadowOf(translator).receiveResult(recognise, Activity.RESULT_OK, result);
        assertEquals("good morning", text(translator, R.id.etTextInput));
    }

    @Test
    public void clearEmptiesBothFields() throws Exception {
        TextTranslatorActivity translator = openTranslator();
        setText(translator, R.id.etTextInput, "hello");
        setText(translator, R.id.tvDisplayText, "你好");

        translator.findViewById(R.id.btnClear).performClick();

        assertEquals("", text(translator, R.id.etTextInput) + text(translator, R.id.tvDisplayText));
    }

    @Test
    public void chineseKeyboardTogglesTypesAndGoesBeforeTheScreenOnBack() throws Exception {
        TextTranslatorActivity translator = openTranslator();
        View input = translator.findViewById(R.id.etTextInput);
        KeyboardView keyboard = translator.findViewById(R.id.keyboardview);
        tap(input);
        assertEquals(View.GONE, keyboard.getVisibility());

        // After the swap the input language is Chinese, so each tap toggles the keyboard: shown,
        // hidden, then shown again for the key presses below.
        translator.findViewById(R.id.ivChangePosition).performClick();
        tap(input);
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        tap(input);
        assertEquals(View.GONE, keyboard.getVisibility());
        tap(input);

        // KeyboardView's getter for its action listener is protected, so reflection fetches the
        // listener the screen installed. Key codes can then be sent without touching keys.
        Method listener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
        listener.setAccessible(true);
        KeyboardView.OnKeyboardActionListener keys = (KeyboardView.OnKeyboardActionListener) listener.invoke(keyboard);
        // Trace: 我 and 爱 are typed, -5 (Keyboard.KEYCODE_DELETE) removes 爱, and 你 is added, which
        // leaves "我你".
        keys.onKey('我', null);
        keys.onKey('爱', null);
        keys.onKey(-5, null);
        keys.onKey('你', null);
        assertEquals("我你", text(translator, R.id.etTextInput));
        // -4 is Keyboard.KEYCODE_DONE, which hides the keyboard.
        keys.onKey(-4, null);
        assertEquals(View.GONE, keyboard.getVisibility());

        // With the keyboard shown again, the first Back only hides it and the screen stays. The
        // second Back finishes the screen with the slide_out exit animation.
        tap(input);
        translator.onBackPressed();
        assertEquals(View.GONE, keyboard.getVisibility());
        assertFalse(translator.isFinishing());
        translator.onBackPressed();
        assertTrue(translator.isFinishing());
        assertEquals(R.anim.slide_out, shadowOf(translator).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void lowCharacterDialogOffersPurchaseOrCancel() throws Exception {
        TextTranslatorActivity translator = openTranslator();

        // The dialog is opened directly rather than by reaching the daily limit.
        translator.ShowLessCharacterDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Low Characters", ((TextView) dialog.findViewById(R.id.dialog_low_character_txt_header)).getText());
        assertEquals(context().getString(R.string.less_character),
                ((TextView) dialog.findViewById(R.id.dialog_low_character_txt_message)).getText());
        // Purchase closes the dialog and opens InAppPurchaseActivity. A second dialog then checks
        // that Cancel also closes it.
        dialog.findViewById(R.id.dialog_low_character_btn_purchase).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(InAppPurchaseActivity.class.getName(),
                shadowOf(translator).getNextStartedActivity().getComponent().getClassName());

        translator.ShowLessCharacterDialog();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_low_character_btn_cancel).performClick();
        assertFalse(dialog.isShowing());
    }
}
