/*
 * Binds a KeyboardView in the host layout to the chinese_keyboard key set and handles each key
 * itself, editing the text of whichever EditText has focus in the host window at its cursor or
 * selection. showCustomKeyboard and hideCustomKeyboard switch the view's visibility and then tell
 * the listener; showing also closes the system soft keyboard for the given view. While no EditText
 * has focus every key press is ignored, Done included.
 */
package com.king.english.chinese.keyboardview;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.king.english.chinese.R;

/**
 * An on-screen keyboard of common Chinese characters that types into the focused EditText.
 */
public class CustomKeyboard {

    /**
     * Called after each show and each hide, with the view that asked and the keyboard view.
     */
    public interface OnKeyboardStateChangedListener {
        void OnDisplay(View currentView, KeyboardView keyboardView);

        void OnHide(KeyboardView keyboardView);
    }

    private final Activity mHostActivity;
    private final KeyboardView mKeyboardView;
    private final OnKeyboardStateChangedListener mStateListener;

    public CustomKeyboard(Activity host, int viewid, OnKeyboardStateChangedListener listener) {
        mHostActivity = host;
        mStateListener = listener;
        // viewid must name a KeyboardView in the host's layout, which must already be inflated
        // before this constructor runs.
        mKeyboardView = host.findViewById(viewid);
        mKeyboardView.setKeyboard(new Keyboard(host, R.xml.chinese_keyboard));
        mKeyboardView.setPreviewEnabled(false);
        // Field initialisers run before the constructor body, so the listener assigned below is
        // already set here.
        mKeyboardView.setOnKeyboardActionListener(mOnKeyboardActionListener);
    }

    private final KeyboardView.OnKeyboardActionListener mOnKeyboardActionListener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            View focus = mHostActivity.getWindow().getCurrentFocus();
            if (!(focus instanceof EditText)) {
                return;
            }
            EditText edittext = (EditText) focus;
            Editable editable = edittext.getText();
            // The selection in order, whichever way it was made; the cursor alone when none.
            int start = Math.max(Math.min(edittext.getSelectionStart(), edittext.getSelectionEnd()), 0);
            int end = Math.max(Math.max(edittext.getSelectionStart(), edittext.getSelectionEnd()), 0);
            if (primaryCode == Keyboard.KEYCODE_DONE) {
                hideCustomKeyboard();
            } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
                // A selection is deleted whole; otherwise the one char before the cursor goes, and
                // a cursor at 0 deletes nothing.
                if (start != end) {
                    editable.delete(start, end);
                } else if (start > 0) {
                    editable.delete(start - 1, start);
                }
            } else {
                // The key code is cast straight to one char, which replaces the selection or is
                // inserted at the cursor.
                editable.replace(start, end, String.valueOf((char) primaryCode));
            }
        }

        // Presses, releases, text and swipes are not used; only onKey acts.
        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeUp() {
        }
    };

    public boolean isCustomKeyboardVisible() {
        // Only VISIBLE counts as shown; INVISIBLE and GONE both read as hidden.
        return mKeyboardView.getVisibility() == View.VISIBLE;
    }

    public void showCustomKeyboard(View v) {
        mKeyboardView.setVisibility(View.VISIBLE);
        // The view is enabled only while it is shown and is disabled again on hide.
        mKeyboardView.setEnabled(true);
        // A null view skips closing the system keyboard, and the listener then receives null.
        if (v != null) {
            ((InputMethodManager) mHostActivity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        mStateListener.OnDisplay(v, mKeyboardView);
    }

    public void hideCustomKeyboard() {
        // GONE gives the keyboard's space back to the layout, unlike INVISIBLE.
        mKeyboardView.setVisibility(View.GONE);
        mKeyboardView.setEnabled(false);
        mStateListener.OnHide(mKeyboardView);
    }
}
