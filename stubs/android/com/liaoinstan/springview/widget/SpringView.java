// Stand-in for SpringView (com.liaoinstan.springview.widget.SpringView), the pull-to-refresh container.
// Not the real library: no artifact is served for it, and its layout attributes and drag styles are
// not copied. This one is a FrameLayout around its content child. Pulling down when the content is
// at its top shows the header; pulled past the header's height and released, it stays open and
// OnFreshListener.onRefresh is called. Pulling up when the content is at its end does the same with
// the footer (if one is set and enabled) and onLoadmore. callFresh() starts a refresh without a
// gesture. onFinishFreshAndLoad closes header and footer. No animation: positions change at once.
// Members: the ones the app calls (setHeader, setFooter, setListener, OnFreshListener,
// onFinishFreshAndLoad, setEnableFooter) and callFresh.
package com.liaoinstan.springview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.liaoinstan.springview.container.BaseDragHandler;
import com.liaoinstan.springview.container.BaseFooter;
import com.liaoinstan.springview.container.BaseHeader;

public class SpringView extends FrameLayout {

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    private enum Work {
        NONE, REFRESHING, LOADING
    }

    private enum Drag {
        NONE, DOWN, UP
    }

    /** A pull moves the content by this fraction of the finger's travel. */
    private static final float RESISTANCE = 0.5f;

    private BaseHeader header;
    private BaseFooter footer;
    private View headerView;
    private View footerView;
    private OnFreshListener listener;
    private boolean enableFooter = true;

    private Work work = Work.NONE;
    private Drag drag = Drag.NONE;
    private final int touchSlop;
    private float downX;
    private float downY;

    public SpringView(Context context) {
        this(context, null);
    }

    public SpringView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpringView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeader(BaseHeader header) {
        if (headerView != null) {
            removeView(headerView);
        }
        this.header = header;
        headerView = header == null ? null : header.getView(this);
        if (headerView != null) {
            detach(headerView);
            headerView.setVisibility(GONE);
            addView(headerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setFooter(BaseFooter footer) {
        if (footerView != null) {
            removeView(footerView);
        }
        this.footer = footer;
        footerView = footer == null ? null : footer.getView(this);
        if (footerView != null) {
            detach(footerView);
            footerView.setVisibility(GONE);
            addView(footerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private static void detach(View v) {
        if (v.getParent() instanceof ViewGroup) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    /** Turns pulling up for load-more on or off. */
    public void setEnableFooter(boolean enable) {
        enableFooter = enable;
        if (!enable && work == Work.LOADING) {
            finish();
        }
    }

    /** Opens the header and calls onRefresh, as a completed pull would. */
    public void callFresh() {
        if (work != Work.NONE || header == null) {
            return;
        }
        startWork(Work.REFRESHING);
    }

    /** Ends a refresh or load-more: header and footer close and the content is back in place. */
    public void onFinishFreshAndLoad() {
        finish();
    }

    private void finish() {
        work = Work.NONE;
        drag = Drag.NONE;
        scrollTo(0, 0);
        if (header != null) {
            header.setState(BaseDragHandler.State.IDLE);
            headerView.setVisibility(GONE);
        }
        if (footer != null) {
            footer.setState(BaseDragHandler.State.IDLE);
            footerView.setVisibility(GONE);
        }
    }

    /** The content: the first child that is not the header or the footer. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) {
                return child;
            }
        }
        return null;
    }

    private boolean canPullDown() {
        View c = content();
        return header != null && (c == null || !c.canScrollVertically(-1));
    }

    private boolean canPullUp() {
        View c = content();
        return footer != null && enableFooter && (c == null || !c.canScrollVertically(1));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        if (headerView != null && headerView.getVisibility() != GONE) {
            headerView.layout(0, -headerView.getMeasuredHeight(), width, 0);
        }
        if (footerView != null && footerView.getVisibility() != GONE) {
            footerView.layout(0, height, width, height + footerView.getMeasuredHeight());
        }
    }

    private int measuredHeightOf(View v) {
        if (v.getMeasuredHeight() == 0) {
            v.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 1), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        return v.getMeasuredHeight();
    }

    private void startWork(Work w) {
        work = w;
        drag = Drag.NONE;
        if (w == Work.REFRESHING) {
            headerView.setVisibility(VISIBLE);
            header.setState(BaseDragHandler.State.WORKING);
            scrollTo(0, -measuredHeightOf(headerView));
            if (listener != null) {
                listener.onRefresh();
            }
        } else {
            footerView.setVisibility(VISIBLE);
            footer.setState(BaseDragHandler.State.WORKING);
            scrollTo(0, measuredHeightOf(footerView));
            if (listener != null) {
                listener.onLoadmore();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (work != Work.NONE) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                drag = Drag.NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                return startDrag(ev);
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean startDrag(MotionEvent ev) {
        if (drag != Drag.NONE) {
            return true;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return false;
        }
        if (dy > 0 && canPullDown()) {
            drag = Drag.DOWN;
            headerView.setVisibility(VISIBLE);
        } else if (dy < 0 && canPullUp()) {
            drag = Drag.UP;
            footerView.setVisibility(VISIBLE);
        } else {
            return false;
        }
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (work != Work.NONE) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                drag = Drag.NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!startDrag(ev)) {
                    return true;
                }
                float pulled = (ev.getY() - downY) * RESISTANCE;
                if (drag == Drag.DOWN) {
                    pulled = Math.max(0f, pulled);
                    scrollTo(0, -(int) pulled);
                    header.setState(pulled >= measuredHeightOf(headerView)
                            ? BaseDragHandler.State.RELEASE_TO_START : BaseDragHandler.State.PULLING);
                } else {
                    pulled = Math.max(0f, -pulled);
                    scrollTo(0, (int) pulled);
                    footer.setState(pulled >= measuredHeightOf(footerView)
                            ? BaseDragHandler.State.RELEASE_TO_START : BaseDragHandler.State.PULLING);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (drag == Drag.DOWN && released
                        && header.getState() == BaseDragHandler.State.RELEASE_TO_START) {
                    startWork(Work.REFRESHING);
                } else if (drag == Drag.UP && released
                        && footer.getState() == BaseDragHandler.State.RELEASE_TO_START) {
                    startWork(Work.LOADING);
                } else if (drag != Drag.NONE) {
                    finish();
                }
                drag = Drag.NONE;
                return true;
            default:
                return true;
        }
    }
}
