/*
 * Draws a horizontally scrolling ruler whose ticks are spaced fractionalUnit pixels apart, about
 * one fiftieth of the view width, and reports which tick sits under the view's horizontal centre.
 * onSizeChanged derives that spacing and turns the limits given in fractions into pixels; until it
 * runs the spacing is 0, so scrolling and reading the current fraction only make sense once the
 * view has a size. Drags and the public step methods all go through smoothScrollBy, which starts a
 * one-second Scroller animation from the scroller's final x and notifies the listener;
 * computeScroll then moves the view frame by frame and onDraw redraws the ticks.
 */
package com.elvolia.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.elvolia.R;

public class ScaleView extends View {
    private int width;
    private int height;
    /**
     * Pixels between neighbouring ticks; one tick is one fraction, and every tenth one is a
     * labelled unit tick.
     */
    private int fractionalUnit;
    private int unitWidth;
    private int unitHeight;
    private int unitTop;
    private boolean isNewEvent;
    /**
     * Scroll offset in pixels where the last gesture or step ended; each drag measures its
     * movement from here.
     */
    private int lastMoveX;
    /**
     * x of the ACTION_DOWN that started the current drag.
     */
    private int lastPointX;
    private Scroller mScroller;
    private Paint unitText = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.LINEAR_TEXT_FLAG);
    private Paint unitPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private Paint subUnitPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private Paint fractionUnitPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private int fractionValue = 1;
    private float scaleLevelTextSize = 10;
    private int levelPadding = 2;
    private int scaleLevelTextColor = Color.BLACK;
    private int unitTextColor = Color.BLACK;
    private boolean negativeScale = true;
    private int unitLineColor = Color.BLACK;
    private int subUnitLineColor = Color.BLACK;
    private int fractionLineColor = Color.BLACK;
    private float unitTextSize = 10;
    private float unitLineWidth = 2;
    private float subUnitLineWidth = 2;
    private float fractionLineWidth = 2;
    /**
     * Limits in pixels (fractions times fractionalUnit); drags may not pass them, and they also
     * bound how far ticks are drawn.
     */
    int upperLimit;
    int lowerLimit;
    /**
     * Limits as passed to the setters, kept so onSizeChanged can rebuild the pixel limits when the
     * spacing changes.
     */
    private int upperLimitUnits;
    private int lowerLimitUnits;
    /**
     * Factor applied to each unit label before it is divided by 1000.
     */
    float titleMultiplier = 1;
    /**
     * The listener which should be called when the scale level is changed.
     */
    OnFractionChangeListner changeListner;
    /**
     * The flag to determine current scale is touched or not
     */
    boolean touched = false;

    /**
     * Receives the fraction index the scroll is heading to, computed from the scroller's final x
     * as soon as an animation starts, not when it ends.
     */
    public interface OnFractionChangeListner {

        void onFractionChange(int unit, ScaleView scaleView);
    }

    public ScaleView(Context context) {
        super(context);
        init();
    }

    public ScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ScaleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Gets the UpperLimit
     *
     * UpperLimit value in pixels
     *
     * @return The upper limit of the scaleview.
     */
    public int getUpperLimit() {
        return upperLimit;
    }

    /**
     * Sets the upper limit value to the scaleview.
     *
     * Upper limit in unit
     *
     * @param upperLimit The UpperLimit to set.
     */
    public void setUpperLimit(int upperLimit) {
        // Before the first size change fractionalUnit is 0, so the pixel limit stays 0 until
        // onSizeChanged multiplies the stored count again.
        this.upperLimitUnits = upperLimit;
        this.upperLimit = upperLimit * this.fractionalUnit;
        invalidate();
    }

    /**
     * Gets the LowerLimit
     *
     * LowerLimit value in pixels
     *
     * @return The bottom limit of the scaleview.
     */
    public int getLowerLimit() {
        return lowerLimit;
    }

    /**
     * Sets the lower limit value to the scaleview.
     *
     * Lower limit in unit
     *
     * @param lowerLimit The LowerLimit to set.
     */
    public void setLowerLimit(int lowerLimit) {
        this.lowerLimitUnits = lowerLimit;
        this.lowerLimit = lowerLimit * this.fractionalUnit;
        invalidate();
    }

    private void init() {
        // Copies the default colours, text size and stroke widths into the paints; the setters
        // below keep each field and its paint in step afterwards.
        mScroller = new Scroller(getContext());
        unitText.setColor(unitTextColor);
        unitText.setTextSize(unitTextSize);
        unitText.setTextAlign(Paint.Align.CENTER);
        unitPaint.setColor(unitLineColor);
        subUnitPaint.setColor(subUnitLineColor);
        fractionUnitPaint.setColor(fractionLineColor);
        unitPaint.setStrokeWidth(unitLineWidth);
        subUnitPaint.setStrokeWidth(subUnitLineWidth);
        fractionUnitPaint.setStrokeWidth(fractionLineWidth);
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawUnits(canvas);
    }

    private void drawUnits(Canvas canvas) {
        canvas.save();
        // Unit ticks span the bottom third of the view, half-unit ticks half of that and the rest
        // a quarter, all ending at the bottom edge. With h 150, unitHeight is 50, suh 25 (integer
        // halving before the float), subTop 125, fuh 12.5 and fracTop 137.5.
        float suh = unitHeight / 2;
        float subTop = unitTop + suh;
        float fuh = suh / 2f;
        float fracTop = subTop + fuh;
        // These locals shadow the pixel-limit fields: lowerLimit here is always twenty fractions
        // in pixels, and upperLimit at least forty, which sets how far past lastMoveX ticks are
        // drawn.
        int lowerLimit = this.fractionalUnit * 20;

        int upperLimit = Math.max(this.upperLimit, 2 * lowerLimit);
        int i, fraction;
        // Ticks are drawn in content coordinates from x 0; the scroll offset set in computeScroll
        // shifts them on screen.
        for (i = 0; i < lastMoveX + upperLimit; i += this.fractionalUnit) {
            fraction = i / this.fractionalUnit;
            if (fraction > Math.max(this.upperLimit, width / 2))
                break;
            // Every tenth fraction gets a full tick and a label, every fifth a half tick, the rest
            // a short tick. The label is fractionValue times the index times titleMultiplier over
            // 1000, as a float: index 20 with fractionValue 50 and multiplier 1 prints "1.0".
            if (fraction % 10 == 0) {
                int lbl = fractionValue * (i / this.fractionalUnit);
                canvas.drawText("" + ((lbl * titleMultiplier) / 1000), i, unitTop - 8, unitText);
                canvas.drawLine(i, unitTop, i, unitTop + unitHeight, unitPaint);
            } else if (fraction % 5 == 0) {
                canvas.drawLine(i, subTop, i, subTop + suh, subUnitPaint);
            } else {
                canvas.drawLine(i, fracTop, i, fracTop + fuh, fractionUnitPaint);
            }
        }

        if (negativeScale) {
            // Mirrors the loop above leftwards from 0. Java's remainder keeps the sign, so -10 %
            // 10 and -5 % 5 are both 0 and negative ticks get the same sizes as positive ones.
            for (i = 0; i > lastMoveX - lowerLimit; i -= this.fractionalUnit) {
                fraction = i / this.fractionalUnit;
                if (fraction < Math.min(this.lowerLimit, -width / 2))
                    break;
                if (fraction % 10 == 0) {
                    int lbl = fractionValue * (i / this.fractionalUnit);
                    canvas.drawText("" + ((lbl * titleMultiplier) / 1000), i, unitTop - 8, unitText);
                    canvas.drawLine(i, unitTop, i, unitTop + unitHeight, unitPaint);
                } else if (fraction % 5 == 0) {
                    canvas.drawLine(i, subTop, i, subTop + suh, subUnitPaint);
                } else {
                    canvas.drawLine(i, fracTop, i, fracTop + fuh, fractionUnitPaint);
                }
            }
        }
        canvas.restore();

    }

    public boolean isTouched() {
        return touched;
    }

    public float getTitleMultiplier() {
        return titleMultiplier;
    }

    public void setTitleMultiplier(float titleMultiplier) {
        this.titleMultiplier = titleMultiplier;
    }

    public void setTouched(boolean touched) {
        this.touched = touched;
    }

    /**
     * Returning true for every action keeps this view receiving the rest of each gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //获取New PointX值
                touched = true;
                // Stops a running animation so the drag starts from where the view is; the
                // scroller's final x is left unchanged.
                mScroller.forceFinished(true);
                isNewEvent = true;
                lastPointX = (int) event.getX();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Saves where the scroll is heading so the next drag or step builds on it.
                lastMoveX = mScroller.getFinalX();
                touched = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isNewEvent) {
                    isNewEvent = false;
                }

                // Dragging left makes totalMoveX grow, moving the content left. With lastMoveX
                // 100, a press at x 300 and the finger now at 260, the target is 140.
                int totalMoveX = lastMoveX + (int) (lastPointX - event.getX());
                // A move whose target falls outside the open range from min(lowerLimit, -width/2)
                // to max(upperLimit, 3*width/2) is ignored, so the view keeps its last accepted
                // target.
                if (totalMoveX > Math.min(lowerLimit, -width / 2) && totalMoveX < Math.max(upperLimit,
                    (3 * width) / 2)) {
                    Log.d("Move", "Lower limit " + lowerLimit + " Move " + totalMoveX + " upperLimit " + upperLimit + "W   " + width);
                    smoothScrollTo(totalMoveX, 0);
                }


                break;
        }
        return true;
    }

    /**
     * Both minimums come from the same 50dp dimension. EXACTLY uses the given size, AT_MOST the
     * minimum capped by it, UNSPECIFIED the minimum.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Try for a width based on our minimum
        int minw = (int) getResources().getDimension(R.dimen._50dp);
        int minh = (int) getResources().getDimension(R.dimen._50dp);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int chosenWidth = -1;
        if (widthMode == MeasureSpec.EXACTLY) {
            chosenWidth = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            chosenWidth = Math.min(minw, widthSize);
        } else {
            chosenWidth = minw;
        }
        int chosenHeight = -1;
        if (heightMode == MeasureSpec.EXACTLY) {
            chosenHeight = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            chosenHeight = Math.min(minh, heightSize);
        } else {
            chosenHeight = minh;
        }

        setMeasuredDimension(chosenWidth, chosenHeight);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        this.width = w;
        this.height = h;
        this.unitHeight = (int) (0.33333334f * h);
        this.unitWidth = (int) (0.2f * w);
        this.unitTop = h - unitHeight;
        // Rounds width/50 to the nearest pixel: w 500 gives (int)(0.5 + 10) = 10, and w 480 gives
        // 10.1, also 10. The pixel limits are then rebuilt from the stored fraction counts.
        this.fractionalUnit = (int) (0.5 + (this.width / 50f));
        this.upperLimit = upperLimitUnits * this.fractionalUnit;
        this.lowerLimit = lowerLimitUnits * this.fractionalUnit;

    }

    private void smoothScrollTo(int fx, int fy) {
        // dx is taken from the final x, not the current animated position, so a new target
        // replaces the one in progress instead of adding to it.
        int dx = fx - mScroller.getFinalX();
        smoothScrollBy(dx, 0);
    }

    private void smoothScrollBy(int dx, int dy) {
        mScroller.startScroll(mScroller.getFinalX(), mScroller.getFinalY(), dx, dy, 1000);
        if (changeListner != null) {
            changeListner.onFractionChange(getCurrentFraction(), this);
        }
        invalidate();
    }

    public OnFractionChangeListner getChangeListner() {
        return changeListner;
    }

    public void setChangeListner(OnFractionChangeListner changeListner) {
        this.changeListner = changeListner;
    }

    @Override
    public void computeScroll() {
        // Called by the framework while drawing; while the animation runs it moves the view to the
        // scroller's position and asks for another frame.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            invalidate();
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    /**
     * Moves one fraction right and records the new target as the base for the next drag.
     */
    public void scrollToNextFraction() {
        smoothScrollBy(this.fractionalUnit, 0);
        lastMoveX = mScroller.getFinalX();
    }

    public void scrollToPreviousFraction() {
        smoothScrollBy(-this.fractionalUnit, 0);
        lastMoveX = mScroller.getFinalX();
    }

    public void scrollToNextUnit() {
        // Distance to the next multiple of ten; the double remainder keeps it in 0..9 for
        // negatives too. At 23 cf is 7 and the target 30; at 30 cf is 10 and the target 40; at -3
        // cf is 3 and the target 0.
        float cf = 10 - (((getCurrentFraction() % 10) + 10) % 10);
        smoothScrollBy((int) (0.5 + cf * this.fractionalUnit), 0);
        lastMoveX = mScroller.getFinalX();
    }

    public void scrollToPreviousUnit() {
        // At 23 cf is -3; the int cast truncates -29.5 to -29 px, which getCurrentFraction still
        // rounds to 20. When already on a multiple of ten it steps back a whole unit, e.g. 30 to
        // 20.
        float cf = -(((getCurrentFraction() % 10) + 10) % 10);
        if (cf == 0) {
            smoothScrollBy(10 * (-this.fractionalUnit), 0);
        } else {
            smoothScrollBy((int) (0.5 + cf * this.fractionalUnit), 0);
        }
        lastMoveX = mScroller.getFinalX();
    }

    public int getCurrentFraction() {
        // Rounds the position under the view's centre to the nearest tick. With final x 0, width
        // 500 and 10 px per fraction: floor(0.5 + 250 / 10) = 25; with final x 37 it is floor(0.5
        // + 28.7) = 29.
        return (int) Math.floor(0.5f + (mScroller.getFinalX() + width / 2f) / this.fractionalUnit);
    }

    public int getCurrentUnit() {
        // Integer division truncates toward zero, so fractions 25 and -25 give units 2 and -2.
        return getCurrentFraction() / 10;
    }

    public int getCurrentFractionalValue() {
        return getCurrentFraction() * fractionValue;
    }

    public void setCurrentFractionalUnit(int funit) {
        if (funit>99999){
            return;
        }
        // Scrolls by the difference from the current fraction: from 25 to 40 at 10 px per fraction
        // is 150 px.
        int cf = funit - getCurrentFraction();
        smoothScrollBy(cf * this.fractionalUnit, 0);
        lastMoveX = mScroller.getFinalX();
    }

    public int getFractionValue() {
        return fractionValue;
    }

    public void setFractionValue(int fractionValue) {
        this.fractionValue = fractionValue;
    }

    public int getLevelPadding() {
        return levelPadding;
    }

    public void setLevelPadding(int levelPadding) {
        this.levelPadding = levelPadding;
    }

    public float getUnitTextSize() {
        return unitTextSize;
    }

    public void setUnitTextSize(float unitTextSize) {
        this.unitTextSize = unitTextSize;
        unitText.setTextSize(unitTextSize);
        invalidate();
    }

    public int getUnitTextColor() {
        return unitTextColor;
    }

    public void setUnitTextColor(int unitTextColor) {
        this.unitTextColor = unitTextColor;
        unitText.setColor(unitTextColor);
        invalidate();
    }

    public int getUnitLineColor() {
        return unitLineColor;
    }

    public void setUnitLineColor(int unitLineColor) {
        this.unitLineColor = unitLineColor;
        unitPaint.setColor(unitLineColor);
        invalidate();
    }

    public int getSubUnitLineColor() {
        return subUnitLineColor;
    }

    public void setSubUnitLineColor(int subUnitLineColor) {
        this.subUnitLineColor = subUnitLineColor;
        subUnitPaint.setColor(subUnitLineColor);
        invalidate();
    }

    public int getFractionLineColor() {
        return fractionLineColor;
    }

    public void setFractionLineColor(int fractionLineColor) {
        this.fractionLineColor = fractionLineColor;
        fractionUnitPaint.setColor(fractionLineColor);
        invalidate();
    }

    public boolean isNegativeScale() {
        return negativeScale;
    }

    public void setNegativeScale(boolean negativeScale) {
        if (this.negativeScale == negativeScale) {
            return;
        }
        this.negativeScale = negativeScale;
        invalidate();
    }

    public float getSubUnitLineWidth() {
        return subUnitLineWidth;
    }

    public void setSubUnitLineWidth(float subUnitLineWidth) {
        this.subUnitLineWidth = subUnitLineWidth;
        subUnitPaint.setStrokeWidth(subUnitLineWidth);
        invalidate();
    }

    public float getUnitLineWidth() {
        return unitLineWidth;
    }

    public void setUnitLineWidth(float unitLineWidth) {
        this.unitLineWidth = unitLineWidth;
        unitPaint.setStrokeWidth(unitLineWidth);
        invalidate();
    }

    public float getFractionLineWidth() {
        return fractionLineWidth;
    }

    public void setFractionLineWidth(float fractionLineWidth) {
        this.fractionLineWidth = fractionLineWidth;
        fractionUnitPaint.setStrokeWidth(fractionLineWidth);
        invalidate();
    }
}
