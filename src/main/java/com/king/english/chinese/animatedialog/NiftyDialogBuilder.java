/*
 * A custom Dialog set up through chained calls. getInstance builds it with the dialog_nifty
 * layout; the with… and setButton… calls fill the title, message, button labels and click
 * handlers, each returning the same dialog; show displays it and then runs the chosen Effectstype
 * on the root view. Nothing animates unless withEffect was called, and the duration stays 0 ms if
 * withDuration is skipped. A button click does not dismiss the dialog by itself, so its handler
 * has to.
 */
package com.king.english.chinese.animatedialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.king.english.chinese.R;

/**
 * A dialog with a title, a message and two buttons that comes in with an Effectstype.
 */
public class NiftyDialogBuilder extends Dialog {

    /**
     * The layout's outer view, which the entry effect rotates and fades.
     */
    private final View root;
    private Effectstype effect;
    private int duration;

    private NiftyDialogBuilder(Context context) {
        super(context, R.style.TransparentBackground);
        // This must come before setContentView, because a window feature requested after content
        // is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_nifty);
        root = findViewById(R.id.nifty_root);
    }

    public static NiftyDialogBuilder getInstance(Context context) {
        // Always a new dialog; nothing is cached or reused.
        return new NiftyDialogBuilder(context);
    }

    public NiftyDialogBuilder withTitle(CharSequence title) {
        ((TextView) findViewById(R.id.nifty_title)).setText(title);
        return this;
    }

    public NiftyDialogBuilder withMessage(CharSequence message) {
        ((TextView) findViewById(R.id.nifty_message)).setText(message);
        return this;
    }

    /**
     * Affects only touches outside the window; the back key still cancels, as the dialog stays
     * cancelable by default.
     */
    public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public NiftyDialogBuilder withDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public NiftyDialogBuilder withEffect(Effectstype effect) {
        this.effect = effect;
        return this;
    }

    public NiftyDialogBuilder withButton1Text(CharSequence text) {
        ((Button) findViewById(R.id.nifty_button1)).setText(text);
        return this;
    }

    public NiftyDialogBuilder withButton2Text(CharSequence text) {
        ((Button) findViewById(R.id.nifty_button2)).setText(text);
        return this;
    }

    public NiftyDialogBuilder setButton1Click(View.OnClickListener click) {
        findViewById(R.id.nifty_button1).setOnClickListener(click);
        return this;
    }

    public NiftyDialogBuilder setButton2Click(View.OnClickListener click) {
        findViewById(R.id.nifty_button2).setOnClickListener(click);
        return this;
    }

    @Override
    public void show() {
        super.show();
        // Started after super.show so the views are attached, and Effectstype posts its work so it
        // can read the laid-out size.
        if (effect != null) {
            effect.start(root, duration);
        }
    }
}
