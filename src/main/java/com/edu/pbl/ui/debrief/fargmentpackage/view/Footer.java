/*
 * Provides a "load more" footer for a list: it inflates a footer layout, keeps references to its
 * content container, progress bar and hint text, and switches between a hint and a spinner.
 * setState uses fixed hint texts for three states, normal and loading toggle the same two children
 * directly, and the bottom-margin accessors let a caller resize the content area.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.edu.pbl.R;

public class Footer extends LinearLayout {

    /**
     * State codes for setState; any value other than STATE_READY or STATE_LOADING is handled as
     * STATE_NORMAL.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_LOADING = 2;

    private String hint;

    private Context mContext;
    private View mContentView;
    private ProgressBar mProgressBar;
    private TextView mHintView;

    public Footer(Context context) {
        super(context);
        initView(context);
    }

    public Footer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setFootTextView(String hint) {
        this.hint = hint;
        mHintView.setText(hint);
    }

    /**
     * 设置footer状态
     */
    public void setState(int state) {
        // Both children are hidden first so each branch only has to reveal one; INVISIBLE keeps
        // their space, so the footer height does not change between states.
        mHintView.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.INVISIBLE);

        if (state == STATE_READY) {
            mHintView.setVisibility(View.VISIBLE);
            mHintView.setText("松开载入更多");
        } else if (state == STATE_LOADING) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mHintView.setVisibility(View.VISIBLE);
            mHintView.setText("查看更多");
        }
    }

    public void setBottomMargin(int height) {
        Log.e("===footer==", "" + height);
        // The cast assumes the content view's parent supplies LinearLayout.LayoutParams, otherwise
        // it throws ClassCastException; setting the params again makes the view lay out with the
        // new margin.
        LayoutParams lp = (LayoutParams) mContentView
                .getLayoutParams();
        lp.bottomMargin = height;
        mContentView.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        LayoutParams lp = (LayoutParams) mContentView
                .getLayoutParams();
        return lp.bottomMargin;
    }

    /**
     * normal status
     */
    public void normal() {
        mHintView.setVisibility(View.VISIBLE);
        // Unlike setState, GONE removes the hidden child from layout, so it takes no space.
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * loading status
     */
    public void loading() {
        mHintView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * hide footer
     */
    public void hide() {
        // Only the inner content is hidden; the footer view itself stays in its parent.
        mContentView.setVisibility(View.GONE);
    }

    /**
     * show footer
     */
    public void show() {
        mContentView.setVisibility(View.VISIBLE);
    }

    private void initView(Context context) {
        mContext = context;
        hint = "查看更多";

        LinearLayout moreView = (LinearLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.footer, null);
        addView(moreView);
        moreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));

        mContentView = moreView.findViewById(R.id.footer_content);
        mProgressBar = (ProgressBar) moreView
                .findViewById(R.id.footer_progressbar);
        mHintView = (TextView) moreView
                .findViewById(R.id.footer_hint_textview);
    }

}
