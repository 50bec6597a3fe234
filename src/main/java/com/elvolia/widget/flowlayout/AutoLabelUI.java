package com.elvolia.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays Labels out left to right, wrapping to a new line when one does not fit. It holds at most
 * the settings' maximum number of labels; further addLabel calls are ignored.
 */
public class AutoLabelUI extends ViewGroup {

    private AutoLabelUISettings settings = new AutoLabelUISettings.Builder().build();
    private int spacing;
    private OnLabelClickListener onLabelClickListener;
    private OnLabelsCompletedListener onLabelsCompletedListener;
    private OnLabelsEmptyListener onLabelsEmptyListener;
    private OnRemoveLabelListener onRemoveLabelListener;

    public AutoLabelUI(Context context) {
        super(context);
        init();
    }

    public AutoLabelUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoLabelUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        spacing = (int) (4 * getResources().getDisplayMetrics().density);
    }

    /**
     * Applies to the labels added from now on.
     */
    public void setSettings(AutoLabelUISettings settings) {
        this.settings = settings;
    }

    /**
     * Adds a label with the given text, unless the maximum is reached. Reaching the maximum tells
     * the completed listener.
     */
    public void addLabel(String text) {
        if (getChildCount() >= settings.getMaxLabels()) {
            return;
        }
        final Label label = new Label(getContext(), text, settings);
        if (settings.isLabelsClickables()) {
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onLabelClickListener != null) {
                        onLabelClickListener.onClickLabel(label);
                    }
                }
            });
        }
        label.setOnCrossClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeLabel(label);
            }
        });
        addView(label);
        if (getChildCount() == settings.getMaxLabels() && onLabelsCompletedListener != null) {
            onLabelsCompletedListener.onLabelsCompleted();
        }
    }

    private void removeLabel(Label label) {
        int position = indexOfChild(label);
        removeView(label);
        if (onRemoveLabelListener != null) {
            onRemoveLabelListener.onRemoveLabel(label, position);
        }
        if (getChildCount() == 0 && onLabelsEmptyListener != null) {
            onLabelsEmptyListener.onLabelsEmpty();
        }
    }

    /**
     * Removes every label without calling the listeners.
     */
    public void clear() {
        removeAllViews();
    }

    public void setOnLabelClickListener(OnLabelClickListener onLabelClickListener) {
        this.onLabelClickListener = onLabelClickListener;
    }

    public void setOnLabelsCompletedListener(OnLabelsCompletedListener onLabelsCompletedListener) {
        this.onLabelsCompletedListener = onLabelsCompletedListener;
    }

    public void setOnLabelsEmptyListener(OnLabelsEmptyListener onLabelsEmptyListener) {
        this.onLabelsEmptyListener = onLabelsEmptyListener;
    }

    public void setOnRemoveLabelListener(OnRemoveLabelListener onRemoveLabelListener) {
        this.onRemoveLabelListener = onRemoveLabelListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int maxRight = unbounded ? Integer.MAX_VALUE : widthSize - getPaddingRight();

        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            x += w;
            widest = Math.max(widest, x);
            x += spacing;
            lineHeight = Math.max(lineHeight, h);
        }
        int width = unbounded ? widest + getPaddingRight() : resolveSize(widest + getPaddingRight(), widthMeasureSpec);
        int height = y + lineHeight + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    public interface OnLabelClickListener {
        void onClickLabel(Label label);
    }

    public interface OnLabelsCompletedListener {
        void onLabelsCompleted();
    }

    public interface OnLabelsEmptyListener {
        void onLabelsEmpty();
    }

    public interface OnRemoveLabelListener {
        void onRemoveLabel(Label removedLabel, int position);
    }
}
