package com.elvolia.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that opens and closes a group by growing or shrinking its own height. Placed
 * in a scrolling parent (which measures it without a height limit) it takes the full height of
 * all its rows instead of one row.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    private static final long ANIMATION_DURATION = 300;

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
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void expandGroupWithAnimation(int groupPos) {
        int startHeight = getHeight();
        expandGroup(groupPos);
        measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        animateHeight(startHeight, getMeasuredHeight(), null);
    }

    /**
     * The list shrinks by the height of the group's children first, and the group is collapsed
     * when the animation ends.
     */
    public void collapseGroupWithAnimation(final int groupPos) {
        int startHeight = getHeight();
        int flatPosition = getFlatListPosition(getPackedPositionForGroup(groupPos));
        int childrenHeight = 0;
        int childCount = getExpandableListAdapter().getChildrenCount(groupPos);
        for (int i = 1; i <= childCount; i++) {
            View child = getChildAt(flatPosition + i - getFirstVisiblePosition());
            if (child != null) {
                childrenHeight += child.getHeight() + getDividerHeight();
            }
        }
        animateHeight(startHeight, startHeight - childrenHeight, new Runnable() {
            @Override
            public void run() {
                collapseGroup(groupPos);
            }
        });
    }

    private void animateHeight(int from, int to, final Runnable onEnd) {
        final ViewGroup.LayoutParams params = getLayoutParams();
        final int originalHeight = params.height;
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.height = (Integer) animation.getAnimatedValue();
                setLayoutParams(params);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onEnd != null) {
                    onEnd.run();
                }
                params.height = originalHeight;
                setLayoutParams(params);
            }
        });
        animator.start();
    }

    /**
     * Base for the adapters of this list.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {
    }
}
