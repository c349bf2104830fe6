package com.edu.pbl.ui.livendegree.expandablelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.HashSet;
import java.util.Set;

/**
 * ExpandableListView whose groups open and close with an animation: on expandGroupWithAnimation
 * the group's children grow from zero height to their own height, on collapseGroupWithAnimation
 * the visible children shrink to zero before the group closes. Its adapter must extend
 * AnimatedExpandableListAdapter, which supplies the children through getRealChildView and
 * getRealChildrenCount.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    private static final int ANIMATION_DURATION = 300;

    private AnimatedExpandableListAdapter adapter;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        this.adapter = adapter instanceof AnimatedExpandableListAdapter ? (AnimatedExpandableListAdapter) adapter : null;
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        if (adapter != null) {
            adapter.expanding.clear();
        }
    }

    /**
     * Opens the group; its children grow in as they are laid out.
     */
    public boolean expandGroupWithAnimation(int groupPos) {
        if (adapter != null && adapter.getRealChildrenCount(groupPos) > 0) {
            adapter.expanding.add(groupPos);
        }
        return expandGroup(groupPos);
    }

    /**
     * Shrinks the group's visible children and then closes the group. A group with no child on
     * screen closes at once.
     */
    public boolean collapseGroupWithAnimation(final int groupPos) {
        int childCount = adapter == null ? 0 : adapter.getRealChildrenCount(groupPos);
        int lastAnimated = -1;
        View[] children = new View[childCount];
        for (int i = 0; i < childCount; i++) {
            int flatPos = getFlatListPosition(getPackedPositionForChild(groupPos, i));
            int index = flatPos - getFirstVisiblePosition();
            if (index >= 0 && index < getChildCount()) {
                children[i] = getChildAt(index);
                lastAnimated = i;
            }
        }
        if (lastAnimated < 0) {
            return collapseGroup(groupPos);
        }
        for (int i = 0; i <= lastAnimated; i++) {
            if (children[i] == null) {
                continue;
            }
            HeightAnimation animation = new HeightAnimation(children[i], children[i].getHeight(), 0);
            if (i == lastAnimated) {
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation a) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation a) {
                    }

                    @Override
                    public void onAnimationEnd(Animation a) {
                        collapseGroup(groupPos);
                    }
                });
            }
            children[i].startAnimation(animation);
        }
        return true;
    }

    /**
     * Animates a view's layout height from one value to another; at the end the view gets back
     * its own (wrap content) height.
     */
    private static class HeightAnimation extends Animation {
        private final View view;
        private final int from;
        private final int to;

        HeightAnimation(View view, int from, int to) {
            this.view = view;
            this.from = from;
            this.to = to;
            setDuration(ANIMATION_DURATION);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (interpolatedTime >= 1f) {
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                lp.height = Math.max(1, (int) (from + (to - from) * interpolatedTime));
            }
            view.requestLayout();
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

    /**
     * Adapter of an AnimatedExpandableListView: implement getRealChildView and
     * getRealChildrenCount instead of getChildView and getChildrenCount.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        /**
         * Groups whose children grow in the next time they are laid out.
         */
        private final Set<Integer> expanding = new HashSet<>();

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView != null) {
                // A recycled row may still carry a running or finished height animation.
                convertView.clearAnimation();
                ViewGroup.LayoutParams lp = convertView.getLayoutParams();
                if (lp != null) {
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            }
            View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            if (expanding.contains(groupPosition)) {
                if (isLastChild) {
                    expanding.remove(groupPosition);
                }
                int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                view.measure(widthSpec, heightSpec);
                if (view.getLayoutParams() == null) {
                    view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                } else {
                    view.getLayoutParams().height = 1;
                }
                view.startAnimation(new HeightAnimation(view, 1, view.getMeasuredHeight()));
            }
            return view;
        }
    }
}
