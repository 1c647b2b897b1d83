/*
 * Runs an English and Chinese text translation screen: text is typed, dictated or passed in by the
 * launching intent, and each translate request first passes a per-day character budget kept in
 * stored preferences. When the budget allows, GetRapidKeyTask fetches an API key and posts message
 * 0 to data_handler, which starts RapidTranslateTask; that task calls the translation service and
 * posts message 1, whose handler shows the result and starts SavedRapidCharacterCountTask to
 * report the count. The direction lives in languagePair, is_eng_to_chinese and the two language
 * codes, which the swap button changes together and saves. Speech output, speech input, copy,
 * share, a custom keyboard for Chinese input and a banner ad gated by stored consent flags
 * complete the screen.
 */
package com.king.english.chinese.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.inputmethodservice.KeyboardView;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.king.english.chinese.AppConstants;
import com.king.english.chinese.EUGeneralClass;
import com.king.english.chinese.EUGeneralHelper;
import com.king.english.chinese.GetMD5Info;
import com.king.english.chinese.R;
import com.king.english.chinese.RestClient;
import com.king.english.chinese.StoredPreferencesValue;
import com.king.english.chinese.animatedialog.Effectstype;
import com.king.english.chinese.animatedialog.NiftyDialogBuilder;
import com.king.english.chinese.classes.TranslatedData;
import com.king.english.chinese.keyboardview.CustomKeyboard;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class TextTranslatorActivity extends AppCompatActivity {

    private CustomKeyboard mCustomKeyboard;
    private CustomKeyboard.OnKeyboardStateChangedListener mKeyboardStateChangeListener;
    /**
     * Ties the speech recogniser's result in onActivityResult back to the request made by
     * startVoiceToTextService.
     */
    private final int SST_REQUEST_CODE = 100;

    Context context;
    EditText tvDisplayText;
    EditText et_input;
    RelativeLayout rlCopy, rlCopyfir;
    RelativeLayout rlshare;
    RelativeLayout rlspeak;
    RelativeLayout rlscrol;
    RelativeLayout rlmike;
    Button btnClear;

    TextToSpeech tts;
    /**
     * Source and target codes sent to the translation service; they start empty and are set from
     * languagePair in onCreate and again from is_eng_to_chinese on each translate tap.
     */
    String input_lang_code = "", output_lang_code = "";
    String input_text;
    /**
     * Direction key, "en-zh" or "zh-en", saved under "language" in the "selectedLanguage"
     * preferences and compared by the swap, text-to-speech and recogniser code.
     */
    String languagePair;
    TextView tvEnglish, tvChinese;
    String output_text, purchase_dialog_header, purchase_dialog_message;
    ImageView ivChangePosition;
    Button btnTranslate, btn_purchase;
    String cameraImageText;

    /**
     * A fresh instance of each background task is created for every run, because an AsyncTask can
     * be executed only once; these fields hold the latest one.
     */
    RapidTranslateTask rapid_translate_task;
    SavedRapidCharacterCountTask save_rapid_ch_count_task;
    GetRapidKeyTask get_rapid_api_task;
    LottieAnimationView lottie_circular_anim;
    NiftyDialogBuilder dialogBuilder;
    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest;

    /**
     * Static handle to the live instance, passed to the consent process and cleared in onDestroy
     * only while it still points at this instance.
     */
    public static Activity translator_activity;
    String app_name = "", package_name = "", app_md5 = "";
    /**
     * Filled by GetRapidKeyTask; RapidTranslateTask sends a request only when rapid_api_key is
     * non-empty.
     */
    String rapid_key_name = "", rapid_api_key = "";
    String character_limit_text = "";
    TextView lbl_note;
    /**
     * max_character_translate is re-read from stored preferences before each check;
     * character_count is the input length sent to the key and count servers; daily_word_count
     * mirrors the stored per-day total.
     */
    int max_character_translate = EUGeneralHelper.default_max_character_translate, character_count = 0, daily_word_count = 0;
    String yesterday_date = "", today_date = "";
    /**
     * Holds at most one parsed result: RapidTranslateTask clears it before each request and the
     * message 1 handler reads element zero.
     */
    ArrayList<TranslatedData> array_translated_data = new ArrayList<TranslatedData>();

    /**
     * True means English input through the system keyboard; false means Chinese input through the
     * custom keyboard.
     */
    boolean is_eng_to_chinese = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(TextTranslatorActivity.this);
        setContentView(R.layout.activity_text_translator);

        // Set before the consent code in onResume can run, since that code is handed this static
        // reference.
        translator_activity = TextTranslatorActivity.this;
        EUGeneralHelper.is_show_open_ad = true;

        // Hide Action Bar
        getSupportActionBar().hide();
        // Must run before anything below touches et_input, tvEnglish or the other views, and it
        // sets context, which the connectivity check uses.
        initDefine();
        changeStatusBarColor(getResources().getColor(R.color.clrtran));

        cameraImageText = getIntent().getStringExtra("imageReadText");
        app_name = getResources().getString(R.string.app_name);
        package_name = getApplicationContext().getPackageName().trim();
        // The MD5 value and package name identify the app to the key server in GetRapidKeyTask.
        app_md5 = GetMD5Info.getMD5Info(TextTranslatorActivity.this, getApplicationContext().getPackageName().trim());

        // GetCurrentDateTime sets EUGeneralClass.current_date, today's date alone.
        EUGeneralClass.GetCurrentDateTime();
        today_date = EUGeneralClass.current_date.trim();

        // When the stored date differs from today's, the counter is reset to zero and today's date
        // is saved; on the same day nothing changes. Example: stored date yesterday with 480 used,
        // so today starts again at 0 used.
        yesterday_date = StoredPreferencesValue.getLastSavedDate(this);
        if(today_date.equalsIgnoreCase(yesterday_date)){
        }else{
            daily_word_count = 0;
            StoredPreferencesValue.setDailyTranslateCharacterCount(daily_word_count, this);
            StoredPreferencesValue.setLastSavedDate(today_date, this);
        }

        lottie_circular_anim = findViewById(R.id.lottie_animation_view);
        lottie_circular_anim.setVisibility(View.GONE);

        // With no saved choice, English to Chinese is the default; for a saved pair the codes are
        // set further down, after the custom keyboard is built.
        SharedPreferences prefer = getSharedPreferences("selectedLanguage", MODE_PRIVATE);
        if (prefer.getString("language", null) != null) {
            languagePair = prefer.getString("language", null);
        } else {
            input_lang_code = "en";
            output_lang_code = "zh-CN";
            languagePair = "en-zh";
        }

        // Text passed in under "imageReadText" is put in the input and translated at once, through
        // the same budget check as the translate button. The key fetch is asynchronous and the
        // translation starts only from a main-thread message, so it runs after onCreate has
        // returned and the language codes below are set.
        if(cameraImageText != null){
            et_input.setText(cameraImageText);
            input_text = cameraImageText.trim();
            ConnectivityManager cmTranstator = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ninfoTranstator = cmTranstator.getActiveNetworkInfo();
            if (ninfoTranstator != null) {
                if(ninfoTranstator.isConnected()){
                    // Reserve then check: the new length is added to the stored total, then the
                    // total is compared with the limit and the addition is undone when over.
                    // Example: limit 500, stored 480, 30 new characters gives 510, over, so 480 is
                    // stored again and the purchase dialog opens; with 20 new characters the total
                    // is 500, not over, so the request goes ahead and 500 stays stored.
                    daily_word_count = StoredPreferencesValue.getDailyTranslateCharacterCount(this);
                    int new_character_count = input_text.length();
                    StoredPreferencesValue.setDailyTranslateCharacterCount(daily_word_count + new_character_count, this);

                    max_character_translate = StoredPreferencesValue.getMaxCharacterTranslate(this);
                    daily_word_count = StoredPreferencesValue.getDailyTranslateCharacterCount(this);
                    if (daily_word_count > max_character_translate) {
                        StoredPreferencesValue.setDailyTranslateCharacterCount(daily_word_count - new_character_count, this);
                        String limit_txt = "Character limit per day is "+max_character_translate +" characters.\nClick purchase to buy more characters.";
                        EUGeneralClass.ShowSuccessToast(this, limit_txt);
                        ConformPurchaseDialog();
                    } else {
                        // Uses the untrimmed field length, while input_text was trimmed, so
                        // surrounding spaces are counted here but not in the budget above.
                        character_count = et_input.getText().toString().length();
                        get_rapid_api_task = new GetRapidKeyTask();
                        get_rapid_api_task.execute();
                    }
                }else{
                    EUGeneralClass.ShowErrorToast(TextTranslatorActivity.this, "Please check your internet connection!");
                }
            }else{
                EUGeneralClass.ShowErrorToast(TextTranslatorActivity.this, "Please check your internet connection!");
            }
        }

        lbl_note = findViewById(R.id.translator_lbl_note);
        btn_purchase = findViewById(R.id.translator_btn_purchase);

        // The note text is built once here from the stored limit.
        max_character_translate = StoredPreferencesValue.getMaxCharacterTranslate(TextTranslatorActivity.this);
        character_limit_text = "Character limit per day is "+max_character_translate +" characters.\nClick purchase to buy more characters.";
        lbl_note.setText(character_limit_text);

        // Leaves the soft keyboard state to the system; the input's touch listener changes it for
        // each direction.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);

        // Both keyboard state callbacks are empty, so showing or hiding the custom keyboard
        // triggers nothing else on this screen.
        mKeyboardStateChangeListener = new CustomKeyboard.OnKeyboardStateChangedListener() {
            @Override
            public void OnDisplay(View pEditText, KeyboardView keyboardView) {
            }

            @Override
            public void OnHide(KeyboardView keyboardView) {
            }
        };
        mCustomKeyboard = new CustomKeyboard(this, R.id.keyboardview, mKeyboardStateChangeListener);

        // Any saved value other than "zh-en" falls back to English to Chinese, and the labels and
        // flag are set to match.
        if (languagePair.equals("zh-en")) {
            input_lang_code = "zh-CN";
            output_lang_code = "en";
            tvEnglish.setText("Chinese");
            tvChinese.setText("English");
            is_eng_to_chinese = false;
        } else {
            input_lang_code = "en";
            output_lang_code = "zh-CN";
            tvEnglish.setText("English");
            tvChinese.setText("Chinese");
            is_eng_to_chinese = true;
        }

        // Both fields are cleared and both keyboards hidden before the swap, so no text typed for
        // one direction stays in the input after it flips. The new pair is written with commit,
        // which writes synchronously, so the next launch restores it.
        ivChangePosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_input.setText("");
                tvDisplayText.setText("");
                et_input.requestFocus();
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                if (mCustomKeyboard != null) {
                    mCustomKeyboard.hideCustomKeyboard();
                }

                // Only the two known pairs toggle; any other value leaves the direction as it is
                // but is still saved back.
                if (languagePair.equals("en-zh")) {
                    input_lang_code = "zh-CN";
                    output_lang_code = "en";
                    languagePair = "zh-en";
                    tvEnglish.setText("Chinese");
                    tvChinese.setText("English");
                    is_eng_to_chinese = false;
                } else if (languagePair.equals("zh-en")) {
                    input_lang_code = "en";
                    output_lang_code = "zh-CN";
                    languagePair = "en-zh";
                    tvEnglish.setText("English");
                    tvChinese.setText("Chinese");
                    is_eng_to_chinese = true;
                }
                SharedPreferences shp = getSharedPreferences("selectedLanguage", MODE_PRIVATE);
                SharedPreferences.Editor editor = shp.edit();
                editor.putString("language", languagePair);
                editor.commit();
            }
        });

        // Keeps the parent from intercepting the gesture while the finger is down, so the input
        // can scroll inside the page, and allows interception again on release.
        et_input.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }

                // On release the event is consumed: English input shows the system keyboard,
                // Chinese input toggles the custom keyboard while the system one is kept hidden.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (is_eng_to_chinese) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                        }
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    } else {
                        // A tap while the custom keyboard is open closes it; a tap while it is
                        // closed opens it attached to this field.
                        if (mCustomKeyboard.isCustomKeyboardVisible()) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
                            try {
                                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
                                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                mCustomKeyboard.hideCustomKeyboard();
                            }catch (Exception ex){
                                ex.toString();
                            }
                        } else {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
                            try {
                                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
                                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                mCustomKeyboard.showCustomKeyboard(v);
                            }catch (Exception ex){
                                ex.toString();
                            }
                        }

                        // Hides the system keyboard once more after the custom one changes, so
                        // only one keyboard is on screen.
                        if(v != null){
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        btnTranslate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts an alpha animation at 0.2 as tap feedback, the same pattern used on the
                // other buttons.
                v.startAnimation(new AlphaAnimation(0.2F, 0.2F));

                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                if (mCustomKeyboard != null) {
                    mCustomKeyboard.hideCustomKeyboard();
                }

                // No active network and a network that is not connected both give the same error
                // toast and send nothing.
                ConnectivityManager cmTranstator = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo ninfoTranstator = cmTranstator.getActiveNetworkInfo();
                if (ninfoTranstator != null) {
                    if(ninfoTranstator.isConnected()){
                        // Codes are set again from the flag on every tap, so the request follows
                        // the direction shown on the labels.
                        if(is_eng_to_chinese){
                            input_lang_code = "en";
                            output_lang_code = "zh-CN";
                        }else{
                            input_lang_code = "zh-CN";
                            output_lang_code = "en";
                        }

                        input_text = et_input.getText().toString();
                        boolean cancel = false;
                        View textFocus = null;
                        // Only an empty field is refused; whitespace-only text passes here and
                        // becomes empty after trimming in RapidTranslateTask.
                        if (TextUtils.isEmpty(input_text)) {
                            et_input.setError(EUGeneralHelper.error_field_require);
                            textFocus = et_input;
                            cancel = true;
                        }
                        if (cancel) {
                            textFocus.requestFocus();
                        } else {
                            // Same reserve-then-check rule as the launch path: the stored total
                            // keeps this request's characters unless they push it past the limit,
                            // in which case they are subtracted again, the purchase dialog opens
                            // and nothing is sent.
                            daily_word_count = StoredPreferencesValue.getDailyTranslateCharacterCount(TextTranslatorActivity.this);
                            int new_character_count = input_text.length();
                            StoredPreferencesValue.setDailyTranslateCharacterCount(daily_word_count + new_character_count, TextTranslatorActivity.this);
                            max_character_translate = StoredPreferencesValue.getMaxCharacterTranslate(TextTranslatorActivity.this);
                            daily_word_count = StoredPreferencesValue.getDailyTranslateCharacterCount(TextTranslatorActivity.this);
                            if (daily_word_count > max_character_translate) {
                                StoredPreferencesValue.setDailyTranslateCharacterCount(daily_word_count - new_character_count, TextTranslatorActivity.this);
                                String limit_txt = "Character limit per day is "+max_character_translate+" characters.\nClick purchase to buy more characters.";
                                EUGeneralClass.ShowSuccessToast(TextTranslatorActivity.this, limit_txt);
                                ConformPurchaseDialog();
                                return;
                            } else {
                                // This length is sent to the key server and later to the count
                                // server once a translation is shown.
                                character_count = et_input.getText().toString().length();
                                get_rapid_api_task = new GetRapidKeyTask();
                                get_rapid_api_task.execute();
                            }
                        }
                    }else{
                        EUGeneralClass.ShowErrorToast(TextTranslatorActivity.this, "Please check your internet connection!");
                    }
                }else{
                    EUGeneralClass.ShowErrorToast(TextTranslatorActivity.this, "Please check your internet connection!");
                }
            }
        });

        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(new AlphaAnimation(0.2F, 0.2F));
                clear(v);
            }
        });

        rlCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(new AlphaAnimation(0.2F, 0.2F));
                // Copies only the translated output; an empty output gives an error toast instead.
                String copyText = tvDisplayText.getText().toString();
                if (copyText.equals("")) {
                    EUGeneralClass.ShowErrorToast(TextTranslatorActivity.this, "No text for copy!");
                } else {
                    setClipboard(context, copyText);
                    EUGeneralClass.ShowSuccessToast(TextTranslatorActivity.this, "Text successfully copied!");
                }
            }
        });

        rlshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvDisplayText.getText().toString().equals("")) {
                    EUGeneralClass.ShowErrorToast(TextTranslatorActivity.this, "No text for share!");
                } else {
                    v.startAnimation(new AlphaAnimation(0.2F, 0.2F));
                    String shareBody = tvDisplayText.getText().toString();
                    // Sends the translation as plain text through the system share flow, with a
                    // fixed subject line.
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject Here");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    startActivity(sharingIntent);
                }
            }
        });

        rlspeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(new AlphaAnimation(0.2F, 0.2F));
                // A new engine is created on every tap and the one before it is shut down; onPause
                // stops and shuts down the one held in tts.
                if (tts != null) {
                    tts.shutdown();
                }
                // A new engine is built on each tap; speaking starts only from onInit, once the
                // engine reports that it is ready.
                tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        if (status == TextToSpeech.SUCCESS) {
                            int result;

                            // Picks the output language: Chinese when translating from English,
                            // English otherwise; a missing or unsupported voice is only logged and
                            // nothing is spoken.
                            if (languagePair.equals("en-zh")) {
                                result = tts.setLanguage(new Locale("zh"));
                            } else {
                                result = tts.setLanguage(new Locale("en"));
                            }

                            if (result == TextToSpeech.LANG_MISSING_DATA
                                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                Log.e("error", "This Language is not supported");
                            } else {
                                ConvertTextToSpeech();
                            }
                        } else
                            Log.e("error", "Initialization Failed!");
                    }
                });
            }
        });

        tvDisplayText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only while the output field has focus does it keep the parent from intercepting;
                // a scroll action releases it and is consumed, and every other event returns false
                // to the normal handling.
                if (tvDisplayText.hasFocus()) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_SCROLL:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            return true;
                    }
                }
                return false;
            }
        });
        rlmike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dictation fills the input; translating still needs a tap on the translate
                // button.
                startVoiceToTextService();
            }
        });

        rlCopyfir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the input text, not the translation, and shows no success toast.
                String copyText = et_input.getText().toString();
                if (copyText.equals("")) {
                    EUGeneralClass.ShowErrorToast(TextTranslatorActivity.this, "No text for copy!");
                } else {
                    setClipboard2(context, et_input.getText().toString());
                }
            }
        });

        btn_purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the purchase screen, which also sets the flag that marks the visit as
                // coming from this screen.
                InAppPurchaseScreen();
            }
        });
    }

    /**
     * Hides the system keyboard, sets the window to keep it hidden and closes the custom keyboard
     * when it is showing; any exception is caught and dropped.
     */
    private void KeyboardHide() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            if (mCustomKeyboard.isCustomKeyboardVisible()) {
                mCustomKeyboard.hideCustomKeyboard();
            }
        }catch (Exception ex){
            ex.toString();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first result, the recogniser's best match, replaces the input; nothing is
        // translated until the button is pressed.
        if (requestCode == SST_REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                // The recogniser returns its candidates in a list whose first entry is its best
                // match.
                ArrayList<String> result = data
                        .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                String text = result.get(0);
                et_input.setText(text);
            }
        }
    }

    private void startVoiceToTextService() {
        Intent mic = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        // Does not ask the recogniser to prefer offline recognition and uses the free-form
        // language model.
        mic.putExtra(RecognizerIntent.EXTRA_PREFER_OFFLINE, false);
        mic.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

        // The recognised language follows the input side: English for "en-zh", Chinese for any
        // other pair.
        if (languagePair.equals("en-zh")) {
            mic.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en");
        } else {
            mic.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh");
        }
        mic.putExtra(RecognizerIntent.EXTRA_PROMPT, "Hello, How can I help you?");

        // With no app able to handle speech recognition, the launch throws and an error toast is
        // shown instead.
        try {
            startActivityForResult(mic, SST_REQUEST_CODE);
        } catch (ActivityNotFoundException a) {
            a.printStackTrace();
            EUGeneralClass.ShowErrorToast(TextTranslatorActivity.this, "Speech recognition is not available!");
        }
    }

    /**
     * Hides the system keyboard for whichever view has focus; does nothing when no view has focus.
     */
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Empties both the input and the output; the stored daily count is left as it is.
     */
    public void clear(View view) {
        et_input.setText("");
        tvDisplayText.setText("");
    }

    @Override
    protected void onPause() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A newer instance may have replaced the static handle before this one is destroyed, so it
        // is cleared only when it still refers to this instance.
        if (translator_activity == this) {
            translator_activity = null;
        }
        super.onDestroy();
    }

    /**
     * Speaks the output with the current tts engine, so an engine must already exist from the
     * speak button.
     */
    public void onClick(View v) {
        ConvertTextToSpeech();
    }

    /**
     * QUEUE_FLUSH drops anything still being spoken; an empty output is replaced by a fixed
     * phrase, so a tap always produces speech.
     */
    private void ConvertTextToSpeech() {
        String text = tvDisplayText.getText().toString();
        if (text == null || "".equals(text)) {
            tts.speak("Content not available", TextToSpeech.QUEUE_FLUSH, null);
        } else
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

    @SuppressWarnings("deprecation")
    private void setClipboard(Context context, String text) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
                    .getSystemService(TextTranslatorActivity.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
                    .getSystemService(TextTranslatorActivity.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData
                    .newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(clip);
        }
    }

    @SuppressWarnings("deprecation")
    private void setClipboard2(Context context, String text) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
                    .getSystemService(TextTranslatorActivity.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
                    .getSystemService(TextTranslatorActivity.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData
                    .newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * Binds the views and sets context; it must run after setContentView, because the lookups
     * search the layout set there.
     */
    private void initDefine() {
        context = this;
        btnTranslate = findViewById(R.id.btnTranslate);
        et_input = findViewById(R.id.etTextInput);
        tvDisplayText = findViewById(R.id.tvDisplayText);
        ivChangePosition = findViewById(R.id.ivChangePosition);
        tvEnglish = findViewById(R.id.tvEnglish);
        tvChinese = findViewById(R.id.tvHindi);
        rlCopy = findViewById(R.id.rlCopy);
        rlshare = findViewById(R.id.rlshare);
        rlspeak = findViewById(R.id.rlspeak);
        btnClear = findViewById(R.id.btnClear);
        rlscrol = findViewById(R.id.rlscrol);
        rlmike = findViewById(R.id.rlmike);
        rlCopyfir = findViewById(R.id.rlCopyfir);
    }

    /**
     * From Lollipop on, the translucent status flag is cleared and system bar background drawing
     * is enabled so the chosen colour is drawn; older versions keep their default status bar.
     */
    private void changeStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * Fetches the translation API key; results reach the screen only through data_handler, with
     * message 0 starting the translation and message 99 just hiding the progress bar. The returned
     * value is always true and onPostExecute ignores it.
     */
    private class GetRapidKeyTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressBar();
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            try {
                // Sends the MD5 value, package name and character count to the key server.
                RestClient client = new RestClient(EUGeneralHelper.get_rapid_key_url);
                client.addParam("app_md5_key",app_md5.trim());
                client.addParam("app_package",package_name.trim());
                client.addParam("char_count",String.valueOf(character_count));
                client.execute(0);

                String response = client.getResponse();
                // The response carries the API key, so it is not written to the log
                Log.e("Rapid Get Key :", "Response received");

                JSONObject resultObj = null;
                try {
                    resultObj = new JSONObject(response);
                } catch (Exception ex) {
                    Log.e("JSON", ex.toString());
                }
                if (resultObj == null) {
                    data_handler.sendMessage(data_handler.obtainMessage(99));
                }
                String response_message = resultObj.optString("message");
                int total_rapid_record = resultObj.optInt("total_count");
                JSONArray rapid_key_array = resultObj.optJSONArray("rapid_key_array");
                if(rapid_key_array == null){
                    data_handler.sendMessage(data_handler.obtainMessage(99));
                }
                // Each entry overwrites the name and key, so with several entries the last one
                // wins and an empty array leaves the earlier values in place.
                for (int l = 0; l < rapid_key_array.length(); l++) {
                    JSONObject rapid_object = rapid_key_array.optJSONObject(l);
                    rapid_key_name = rapid_object.optString("rapid_key_name");
                    rapid_api_key = rapid_object.optString("rapid_key");
                }

                // Message 0 is posted after the loop, so the handler runs with rapid_api_key
                // already set.
                data_handler.sendMessage(data_handler.obtainMessage(0));
            } catch (Exception e) {
                e.printStackTrace();
                data_handler.sendMessage(data_handler.obtainMessage(99));
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            dismissProgressBar();
        }
    }

    /**
     * Sends the current input to the translation service with the key from GetRapidKeyTask and
     * stores one parsed result; message 1 asks the handler to show it and message 99 reports
     * failure. With no key set it sends nothing and posts no message, and only onPostExecute hides
     * the progress bar.
     */
    public class RapidTranslateTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            showProgressBar();
        }

        @Override
        public String doInBackground(final String... args) {
            try {
                array_translated_data.clear();
                if (rapid_api_key.length() > 0) {
                    // A new client is built per request, with 60-second connect, write and read
                    // timeouts.
                    OkHttpClient httpClient = new OkHttpClient.Builder()
                            .connectTimeout(60, TimeUnit.SECONDS)
                            .writeTimeout(60, TimeUnit.SECONDS)
                            .readTimeout(60, TimeUnit.SECONDS)
                            .build();
                    String from_language_code = input_lang_code, to_language_code = output_lang_code;
                    // Reads and trims the input field when the task runs, so edits made after the
                    // tap but before this point are the ones sent.
                    String input_text = et_input.getText().toString().trim();

                    // Only the text is URL-encoded, with spaces as "+". Example: from "en", text
                    // "Hello world", to "zh-CN" gives "?from=en&text=Hello+world&to=zh-CN",
                    // appended to the base URL.
                    String url_param = "?from="+from_language_code +"&text="+URLEncoder.encode(input_text, "UTF-8")+"&to="+to_language_code;
                    url_param = EUGeneralHelper.rapid_translator_base_url + url_param;

                    // The host and key headers come from EUGeneralHelper and from the fetched key.
                    Request request = new Request.Builder()
                            .url(url_param)
                            .get()
                            .addHeader(EUGeneralHelper.rapid_header_host_key, EUGeneralHelper.rapid_host_value.trim())
                            .addHeader(EUGeneralHelper.rapid_header_api_key, rapid_api_key.trim())
                            .build();

                    Response response = httpClient.newCall(request).execute();
                    String result = response.body().string();
                    Log.e("Translator Response :", result);

                    JSONObject resultObj = null;
                    try {
                        resultObj = new JSONObject(result);
                    } catch (Exception ex) {
                        Log.e("JSON", ex.toString());
                    }
                    if (resultObj == null) {
                        data_handler.sendMessage(data_handler.obtainMessage(99));
                    }

                    // optInt and optString give 0 or an empty string for absent fields instead of
                    // throwing.
                    TranslatedData item_translated_data = new TranslatedData();
                    item_translated_data.status_code = resultObj.optInt("status");
                    item_translated_data.original_text = resultObj.optString("original_text").trim();
                    item_translated_data.from_language_code = resultObj.optString("from");
                    item_translated_data.to_language_code = resultObj.optString("to");
                    item_translated_data.translated_characters = resultObj.optInt("translated_characters");
                    // translated_text is an object keyed by the target code, so for English to
                    // Chinese its "zh-CN" entry is read; an absent entry gives an empty string,
                    // which the handler shows as the translate error text.
                    if(resultObj.has("translated_text")){
                        JSONObject object_translated_text = resultObj.getJSONObject("translated_text");
                        if(object_translated_text != null){
                            item_translated_data.translated_text = object_translated_text.optString(to_language_code).trim();
                        }
                    }
                    array_translated_data.add(item_translated_data);

                    data_handler.sendMessage(data_handler.obtainMessage(1));
                }
            } catch (Exception e) {
                e.printStackTrace();
                data_handler.sendMessage(data_handler.obtainMessage(99));
            }
            return null;
        }

        @Override
        protected void onPostExecute(final String result) {
            dismissProgressBar();
        }
    }

    /**
     * Runs on the main looper, so the tasks' worker threads can post here and all view updates
     * happen on the UI thread. Codes: 0 key ready, 1 translation ready, 2 count saved, 99 failure;
     * each case hides the progress bar.
     */
    private Handler data_handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    // Starts the translation task, which reads rapid_api_key and the language
                    // codes already set on this screen.
                    rapid_translate_task = new RapidTranslateTask();
                    rapid_translate_task.execute();
                    dismissProgressBar();
                    break;
                }
                case 1: {
                    if (array_translated_data.size() > 0) {
                        output_text = array_translated_data.get(0).translated_text;
                        // An empty translation shows lbl_translate_error instead of a blank
                        // output.
                        if (output_text.length() > 0) {
                            tvDisplayText.setText(output_text.trim());
                        } else {
                            tvDisplayText.setText(getResources().getString(R.string.lbl_translate_error));
                        }

                        // When the shared speech manager on HomeActivity is speaking, it is
                        // stopped; otherwise the new text is queued on it, so a result that
                        // arrives during speech silences it rather than speaking the new text.
                        if (HomeActivity.ttsManager != null) {
                            if (HomeActivity.ttsManager.isSpeaking()) {
                                HomeActivity.ttsManager.stop();
                            } else {
                                HomeActivity.ttsManager.initQueue(output_text);
                            }
                        }

                        // Only a result that reached the display is reported to the count server;
                        // failures never start this task.
                        save_rapid_ch_count_task = new SavedRapidCharacterCountTask();
                        save_rapid_ch_count_task.execute();
                    }
                    dismissProgressBar();
                    break;
                }
                case 2: {
                    Log.e("Save Character :: ", "Character Count Saved Successfully...");
                    dismissProgressBar();
                    break;
                }
                case 99: {
                    dismissProgressBar();
                    break;
                }
            }
        }
    };

    /**
     * Reports the app name, package and character_count to the count server; a "success" value of
     * 1 posts message 2, any other value or an error posts 99.
     */
    private class SavedRapidCharacterCountTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressBar();
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            try {
                RestClient client = new RestClient(EUGeneralHelper.rapid_count_register_url);
                client.addParam("app_name", app_name);
                client.addParam("app_package", package_name);
                client.addParam("char_count", String.valueOf(character_count));
                client.execute(0);

                String response = client.getResponse();
                Log.e("Rapid Save Character :", String.valueOf(response));

                JSONObject resultObj = null;
                try {
                    resultObj = new JSONObject(response);
                } catch (Exception ex) {
                    Log.e("JSON", ex.toString());
                }
                if (resultObj == null) {
                    data_handler.sendMessage(data_handler.obtainMessage(99));
                }
                int success = resultObj.optInt("success");
                if (success == 1) {
                    data_handler.sendMessage(data_handler.obtainMessage(2));
                } else {
                    data_handler.sendMessage(data_handler.obtainMessage(99));
                }
            } catch (Exception e) {
                e.printStackTrace();
                data_handler.sendMessage(data_handler.obtainMessage(99));
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            dismissProgressBar();
        }
    }

    /**
     * The null check covers calls made before onCreate has looked up the animation view.
     */
    public void showProgressBar(){
        if (lottie_circular_anim != null) {
            lottie_circular_anim.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from each task's onPostExecute and from every handler case, so the animation may be
     * hidden more than once per request.
     */
    public void dismissProgressBar(){
        if (lottie_circular_anim != null) {
            lottie_circular_anim.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a dialog on a transparent style: purchase opens the store screen and then dismisses,
     * cancel only dismisses.
     */
    public void ShowLessCharacterDialog(){
        final Dialog less_character_dialog = new Dialog(TextTranslatorActivity.this, R.style.TransparentBackground);
        less_character_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        less_character_dialog.setContentView(R.layout.dialog_display_low_character);

        Button btn_purchase = less_character_dialog.findViewById(R.id.dialog_low_character_btn_purchase);
        Button btn_cancel = less_character_dialog.findViewById(R.id.dialog_low_character_btn_cancel);
        TextView lbl_header = less_character_dialog.findViewById(R.id.dialog_low_character_txt_header);
        TextView lbl_message = less_character_dialog.findViewById(R.id.dialog_low_character_txt_message);

        String message = getResources().getString(R.string.less_character);
        lbl_header.setText("Low Characters");
        lbl_message.setText(message);

        btn_purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InAppPurchaseScreen();
                less_character_dialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                less_character_dialog.dismiss();
            }
        });

        less_character_dialog.show();
    }

    /**
     * Animation type handed to the purchase dialog builder.
     */
    private Effectstype effect = Effectstype.RotateBottom;
    /**
     * Shown when a request would pass the daily limit; dialogBuilder is kept in a field so both
     * button listeners can dismiss it, and a touch outside closes it too.
     */
    private void ConformPurchaseDialog() {
        purchase_dialog_header = "Purchase";
        purchase_dialog_message = "You reach to translate maximum character.\nIf you want to translate more character then purchase characters pakage.";

        dialogBuilder = NiftyDialogBuilder.getInstance(this);
        dialogBuilder.withTitle(purchase_dialog_header)
                .withMessage(purchase_dialog_message)
                .isCancelableOnTouchOutside(true)
                .withDuration(700)
                .withEffect(effect)
                .withButton1Text("Purchase")
                .withButton2Text("Cancel")
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InAppPurchaseScreen();
                        dialogBuilder.dismiss();
                    }
                })
                .setButton2Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                    }
                })
                .show();
    }

    /**
     * Sets the shared flag before opening the purchase screen; this screen stays underneath, so
     * back returns here.
     */
    private void InAppPurchaseScreen(){
        EUGeneralHelper.is_come_from_translator = true;
        Intent i_m = new Intent(TextTranslatorActivity.this, InAppPurchaseActivity.class);
        startActivity(i_m);
    }

    @Override
    protected void onResume() {
        // The ad decision runs on every resume, so a purchase or consent change made on another
        // screen takes effect on return.
        super.onResume();
        AdMobConsent();
    }

    /**
     * Decision order: ads removed or no connection hides the ad area; a user marked as EEA without
     * stored consent goes to the consent process; everyone else goes to AdsProcess.
     */
    private void AdMobConsent(){
        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            HideViews();
        } else {
            if (EUGeneralClass.isOnline(TextTranslatorActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(TextTranslatorActivity.this, translator_activity);
                    }
                } else {
                    AdsProcess();
                }
            } else {
                HideViews();
            }
        }
    }

    /**
     * The banner loads only when GOOGLE_PLAY_STORE_USER_ONLY is set; otherwise the ad area is
     * hidden.
     */
    private void AdsProcess(){
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerAd();
        } else {
            HideViews();
        }
    }

    /**
     * Looks the ad container up again each time, since rel_ad_layout is only set by these ad
     * methods.
     */
    private void HideViews(){
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd(){
        AdView adView;
        Bundle extras = new Bundle();
        // The "npa" extra is attached only when SHOW_NON_PERSONALIZE_ADS is set; otherwise a plain
        // request is built.
        extras.putString("npa", "1");

        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        // A new AdView is built on every call, and removeAllViews runs before adding it, so
        // repeated resumes leave one banner in the container.
        adView = new AdView(TextTranslatorActivity.this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        adView.loadAd(banner_adRequest);

        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(adView);
    }

    /**
     * The adaptive banner needs the width in dp. From Android R on it comes from the
     * configuration; before that pixels are divided by density, for example 1080 px at density
     * 2.75 gives 392 dp after truncation.
     */
    private AdSize getAdSize() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            int adWidth = getResources().getConfiguration().screenWidthDp;
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        } else {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;

            int adWidth = (int) (widthPixels / density);
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        }
    }

    @Override
    public void onBackPressed() {
        if(mCustomKeyboard != null){
            if (mCustomKeyboard.isCustomKeyboardVisible()) {
                mCustomKeyboard.hideCustomKeyboard();
            }else {
                super.onBackPressed();
                BackScreen();
            }
        }else {
            super.onBackPressed();
            BackScreen();
        }
    }

    /**
     * Sets the open-ad flag again, finishes the screen and applies the exit transition after
     * finish.
     */
    private void BackScreen(){
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(TextTranslatorActivity.this);
    }

    private void getTranslate() {
    }
}
