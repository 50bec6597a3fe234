package com.elvolia.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elvolia.R;

public class Scale extends FrameLayout {

    private ScaleView scaleView;
    private TextView lable;

    public TextView getLable() {
        return lable;
    }

    public void setLable(TextView lable) {
        this.lable = lable;
    }

    public Scale(Context context) {
        super(context);
        init();
    }

    public Scale(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Scale(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Scale(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public ScaleView getScaleView() {
        return scaleView;
    }

    public void setScaleView(ScaleView scaleView) {
        this.scaleView = scaleView;
    }

    private void init() {
        scaleView = new ScaleView(getContext());
        addView(scaleView);

        LayoutInflater lf = LayoutInflater.from(getContext());
        lf.inflate(R.layout.scale, this);
        lable = ((TextView) findViewById(R.id.lable));
    }

    /**
     * Gets the size of the label text.
     *
     * @return The size of the label text in pixels.
     */
    public float getScaleLevelTextSize() {
        return lable.getTextSize();
    }

    /**
     * Sets the size of the label text.
     *
     * @param scaleLevelTextSize The text size in scaled pixels.
     */
    public void setScaleLevelTextSize(float scaleLevelTextSize) {
        lable.setTextSize(scaleLevelTextSize);
    }

    /**
     * Gets the label text.
     *
     * @return The text shown in the label.
     */
    public String getUnitLable() {
        return lable.getText().toString();
    }

    /**
     * Sets the text shown in the label.
     *
     * @param unitLable The text to show.
     */
    public void setUnitLable(String unitLable) {
        lable.setText(unitLable);
    }

}
