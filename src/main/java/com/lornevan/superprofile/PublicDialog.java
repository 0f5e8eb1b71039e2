/*
 * Builds a custom dialog from public_dialog_layout with no window title, holding two buttons, a
 * title and a content container. Callers set the title and the button texts and listeners, append
 * their own views to the content area, and may hide either button by code.
 */
package com.lornevan.superprofile;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class PublicDialog extends Dialog {
    private Button positiveButton;
    private Button negativeButton;
    private TextView titleView;
    private LinearLayout contentLayout;
    private LinearLayout bottomLayout;
    private static int positiveButtonCode = 1;
    /**
     * This is public so callers have a code to pass to hideButton. hideButton never compares
     * against its value of 2; it only checks for 1.
     */
    public static int negativeButtonCode = 2;

    public PublicDialog(Context context) {
        super(context);
        // requestWindowFeature must run before setContentView, because the platform rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.public_dialog_layout);
        // These lookups return views only because setContentView has already inflated the layout.
        positiveButton = (Button) findViewById(R.id.button_1);
        negativeButton = (Button) findViewById(R.id.button_2);
        titleView = (TextView) findViewById(R.id.title);
        contentLayout = (LinearLayout) findViewById(R.id.content_view);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_button);
    }

    /**
     * Any code other than positiveButtonCode (1) hides the second button.
     */
    public final void hideButton(int code) {
        if (code == positiveButtonCode) {
            positiveButton.setVisibility(View.GONE);
        } else {
            negativeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Each call adds the view after any earlier ones, so content stacks in call order.
     */
    public final void appendContent(View view) {
        contentLayout.addView(view);
    }

    public final void setDialogTitle(String title) {
        titleView.setText(title);
    }

    /**
     * A new listener replaces the previous one. Nothing here dismisses the dialog when the button
     * is pressed, so the listener must do that itself.
     */
    public final void setPositiveButton(String text, View.OnClickListener listener) {
        positiveButton.setText(text);
        positiveButton.setOnClickListener(listener);
    }

    public final void setNegativeButton(String text, View.OnClickListener listener) {
        negativeButton.setText(text);
        negativeButton.setOnClickListener(listener);
    }
}
