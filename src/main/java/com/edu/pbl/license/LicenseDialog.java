/*
 * Shows a non-cancelable license consent dialog whose text links to two activities and whose two
 * buttons close it and report the user's choice. licenseDialogShow assembles the view and the
 * linked text, then hands them to showDialog, which closes any earlier dialog, shows the new one
 * and sizes its window. The single shared instance keeps the open dialog in mDialog, so
 * dismissDialog called from anywhere closes whatever is showing.
 */
package com.edu.pbl.license;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.edu.pbl.R;
import com.edu.pbl.ui.personalinformation.PrivacyPolicyActivity;

public class LicenseDialog {
    /**
     * The dialog last shown; it is replaced on each showDialog call and closed by dismissDialog.
     */
    private Dialog mDialog;

    /**
     * The holder class creates the instance on first use, so every caller shares one object and
     * one mDialog.
     */
    public static LicenseDialog getInstance() {
        return DialogUtilsHolder.instance;
    }
    private static class DialogUtilsHolder {
        private static LicenseDialog instance = new LicenseDialog();
    }

    public interface LicenseClickListener{
        void onAgreeClickListener();
        void onExitClickListener();
    }

    /**
     * Concatenates three string resources into one text and marks two link ranges inside the
     * middle resource. It then wires both buttons and shows the view at wrap-content size.
     */
    public void licenseDialogShow(final Activity context, final LicenseClickListener licenseClickListener ) {
        final View dialogView = (View) LayoutInflater.from(context).inflate(R.layout.dialog_license, null);
        TextView licenseContent = dialogView.findViewById(R.id.tv_license_content);
        StringBuffer content = new StringBuffer();
        String license = context.getString(R.string.license_006);
        content.append(license);
        String privacyPolicy = context.getString(R.string.license_003);
        content.append(privacyPolicy);
        String license2 = context.getString(R.string.license_007);
        content.append(license2);

        SpannableString text = new SpannableString(content.toString());
        // Links to LicenseActivity from the start of the middle resource up to seven characters
        // before its end. For example, with license of length 10 and privacyPolicy of length 20,
        // the range is 10 to 23.
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(context, LicenseActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing instance at the top of the task
                // instead of stacking a second copy on repeated taps.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(context, R.color.lightBlue));
                ds.setUnderlineText(true);
            }
        }, license.length(), license.length() + privacyPolicy.length() - 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Links to PrivacyPolicyActivity from seven characters into the middle resource up to its
        // end; with the same lengths of 10 and 20, the range is 17 to 30.
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(context, PrivacyPolicyActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(context, R.color.lightBlue));
                ds.setUnderlineText(true);
            }
        }, license.length() + 7, license.length() + privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        licenseContent.setMovementMethod(LinkMovementMethod.getInstance());
        licenseContent.setText(text);
        // A highlight color of 0 is fully transparent, so tapping a link leaves no colored
        // selection box.
        licenseContent.setHighlightColor(0);

        TextView licenseExit = dialogView.findViewById(R.id.tv_license_exit);
        licenseExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is closed before the listener runs, so a listener that navigates away
                // or shows another dialog starts from a closed one.
                dismissDialog();
                if (licenseClickListener != null) {
                    licenseClickListener.onExitClickListener();
                }
            }
        });

        TextView licenseAgree = dialogView.findViewById(R.id.tv_license_agree);
        licenseAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
                if (licenseClickListener != null) {
                    licenseClickListener.onAgreeClickListener();
                }
            }
        });
        // 2.0f lies outside the 0 to 1 range, so showDialog falls back to WRAP_CONTENT. Passing
        // false means back presses and outside touches cannot close the dialog without a button.
        showDialog(context,dialogView, 2.0f, false, Gravity.CENTER);
    }

    private void showDialog(Activity context, View view, float percent, boolean cancelable, int gravity) {
        // Closing any previous dialog first keeps mDialog pointing at the only open one.
        dismissDialog();

        mDialog = new AlertDialog.Builder(context,R.style.dialog_transparent).create();

        mDialog.setCancelable(cancelable);

        mDialog.show();

        // The content view is set after show(), replacing the layout the AlertDialog installs when
        // it is first shown.
        mDialog.setContentView(view);

        Window window = mDialog.getWindow();

        window.setGravity(gravity);
        // Clearing this flag lets views inside the dialog bring up the soft keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Display d = context.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        Point size = new Point();
        d.getSize(size);
        int width = size.x;
        int height = size.y;
        // A percent in (0, 1] scales the screen size; for example, 0.8 on a 1080 by 1920 display
        // gives 864 by 1536. Zero, negative or larger values give wrap content.
        if (percent > 0 && percent <= 1.0f) {
            params.width = (int) (width * percent);
            params.height = (int) (height * percent);
        } else {
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(params);
    }

    /**
     * Does nothing when no dialog was ever shown or the current one is already closed.
     */
    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

}
