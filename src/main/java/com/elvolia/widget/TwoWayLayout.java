/*
 * Lays out children in rows that wrap when the next child would reach the right padding edge,
 * centring each finished row horizontally. generateView does both measuring and placing: it
 * measures every child, collects the row's rectangles left to right, and when a row closes shifts
 * them by half the leftover space, lays the children out and moves curTop below the row. onMeasure
 * runs it once to learn the total height and onLayout runs it again to place the children. Spacing
 * comes from this class's LayoutParams tag margins, which the overrides at the end give to every
 * child.
 */
package com.elvolia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.elvolia.R;

import java.util.ArrayList;

/**
 * A custom two way layout class. Here items start
 * at middle and grows left and right edges.
 */
public class TwoWayLayout extends ViewGroup {

    /**
     * Bounds of the children in the row being built, in child-index order starting at lineEnd.
     */
    private ArrayList<Rect> lineBounds = new ArrayList<>();

    /**
     * curTop is the top of the row being built, and after generateView the bottom of the last row.
     */
    int curTop,deviceWidth;
    /**
     * Largest top and bottom tag margins of any child seen so far in the pass; reset only when
     * generateView starts, not per row.
     */
    private float  maxTopMargin, maxBottomMargin = 0;

    /**
     * Index of the first child in the current row.
     */
    private int lineEnd;
    int height;

    public TwoWayLayout(Context context) {
        super(context);
        init(context);
    }

    public TwoWayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TwoWayLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TwoWayLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Try for a width based on our minimum
        int minw = 1;
        int minh = 1;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int chosenWidth;
        if (widthMode == MeasureSpec.EXACTLY) {
            chosenWidth = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            // AT_MOST takes the full offered width so rows can use all of it. UNSPECIFIED gives 1
            // px, which puts every child on its own row.
            chosenWidth = widthSize;
        } else {
            chosenWidth = minw;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(minh, heightSize);
        } else {
            height = minh;
        }
        height += getPaddingBottom();

        // Setting the size first lets generateView read the chosen width through getMeasuredWidth;
        // the height is then replaced by curTop, so the spec height only serves that first pass.
        setMeasuredDimension(chosenWidth, height);
        generateView();
        setMeasuredDimension(chosenWidth, curTop);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        generateView();
    }

    private void generateView(){
        int count = getChildCount();
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int contentRight = getMeasuredWidth() - getPaddingRight();
        int contentBottom = getMeasuredHeight() - getPaddingBottom();
        int availableWidth = contentRight - paddingLeft;
        int availableHeight = contentBottom - paddingTop;

        lineEnd = 0;

        // Reset the line margins.
        maxTopMargin = 0;
        maxBottomMargin = 0;
        lineBounds.clear();

        float minLeft = paddingLeft;
        float lineHeight = 0;
        curTop = paddingTop;
        for (int i = 0; i < count; i++){
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                // A gone child still gets an empty rect so lineBounds positions stay aligned with
                // getChildAt(lineEnd + index).
                lineBounds.add(new Rect());
                continue;
            }
            // Children are measured with AT_MOST specs built from these constants, not from this
            // layout's own size.
            int childW = MeasureSpec.makeMeasureSpec(-1, MeasureSpec.AT_MOST);
            int childH = MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, MeasureSpec.AT_MOST);
            child.measure(childW, childH);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();

            // The cast holds because checkLayoutParams and the generateLayoutParams overrides give
            // every child this LayoutParams type.
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (maxTopMargin < lp.getTagMarginTop()) {
                maxTopMargin = lp.getTagMarginTop();
            }
            if (maxBottomMargin < lp.getTagMarginBottom()) {
                maxBottomMargin = lp.getTagMarginBottom();
            }

            // Calc the new line.
            float lineRight = minLeft + width + lp.getTagMarginLeft();
            // The child's right margin must also fit before contentRight; otherwise the current
            // row is closed first.
            if (lineRight + lp.getTagMarginRight() >= contentRight) {
                // minLeft is where the row ends, after its last right margin. With contentRight
                // 1000 and minLeft 700, every child moves right by 150, splitting the leftover 300
                // evenly; each top also gets maxTopMargin.
                float delta = (contentRight - minLeft) / 2f;
                for (int index = 0; index < lineBounds.size(); index++) {
                    Rect bound = lineBounds.get(index);
                    View lineChild = getChildAt(lineEnd + index);
                    lineChild.layout((int)(bound.left + delta), (int)(bound.top + maxTopMargin), (int)(bound.right + delta), (int)(bound.bottom + maxTopMargin));
                }
                minLeft = paddingLeft;
                // The next row starts below this one's tallest child plus the largest margins.
                curTop = (int) (curTop + (maxTopMargin + lineHeight + maxBottomMargin));
                lineHeight = 0;
                // The wrapping child opens the new row and is placed again from the left padding.
                lineEnd = i;
                lineBounds.clear();
                lineRight = minLeft + width + lp.getTagMarginLeft();
            }

            //Calc the minLeft max right.
            minLeft += lp.getTagMarginLeft();
            lineBounds.add(new Rect((int) minLeft, curTop, (int)lineRight, curTop + height));
            if (lineHeight < height) {
                lineHeight = height;
            }
            minLeft = lineRight + lp.getTagMarginRight();

        }
        // Closes the last row the same way, since no wrapping child triggers it, and leaves curTop
        // at its bottom.
        if (lineBounds.size() > 0){
            float delta = (contentRight - minLeft) / 2f;
            for (int index = 0; index < lineBounds.size(); index++) {
                Rect bound = lineBounds.get(index);
                View lineChild = getChildAt(lineEnd + index);
                lineChild.layout((int)(bound.left + delta), (int)(bound.top + maxTopMargin), (int)(bound.right + delta), (int)(bound.bottom + maxTopMargin));
            }
            curTop = (int) (curTop + (maxTopMargin + lineHeight + maxBottomMargin));
            lineBounds.clear();
        }
    }

    /**
     * Reads the device width; called from the constructors.
     * @param context
     */
    private void init(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point deviceDisplay = new Point();
        display.getSize(deviceDisplay);
        deviceWidth = deviceDisplay.x;
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {

        private float tagMarginLeft, tagMarginTop, tagMarginRight, tagMarginBottom, tagMargin;

        public LayoutParams(int width, int height) {
            super(width, height);
            tagMarginLeft = tagMarginTop = tagMarginRight = tagMarginBottom = tagMargin = 0;
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            tagMarginLeft = tagMarginTop = tagMarginRight = tagMarginBottom = tagMargin = 0;
            // tagMargin is the default for every side and a side attribute overrides it: with
            // tagMargin 8dp and tagMarginLeft 4dp, left is 4dp and the other sides 8dp, read as
            // pixels. A read error keeps the values read so far, and the array is recycled in
            // finally.
            TypedArray typedArray = c.obtainStyledAttributes(attrs, R.styleable.TwoWayLayout,0,0);
            if(typedArray == null) return;
            try {
                tagMargin = typedArray.getDimension(R.styleable.TwoWayLayout_layout_tagMargin, tagMargin);
                tagMarginLeft = typedArray.getDimension(R.styleable.TwoWayLayout_layout_tagMarginLeft, tagMargin);
                tagMarginRight = typedArray.getDimension(R.styleable.TwoWayLayout_layout_tagMarginRight, tagMargin);
                tagMarginTop = typedArray.getDimension(R.styleable.TwoWayLayout_layout_tagMarginTop, tagMargin);
                tagMarginBottom = typedArray.getDimension(R.styleable.TwoWayLayout_layout_tagMarginBottom, tagMargin);
            } catch (Exception e) {
            } finally {
                typedArray.recycle();
                typedArray = null;
            }
        }

        /**
         * Params converted from another type start with all margins at zero.
         */
        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            tagMarginLeft = tagMarginTop = tagMarginRight = tagMarginBottom = tagMargin = 0;
        }

        public float getTagMarginLeft() {
            return tagMarginLeft;
        }

        public float getTagMarginTop() {
            return tagMarginTop;
        }

        public float getTagMarginRight() {
            return tagMarginRight;
        }

        public float getTagMarginBottom() {
            return tagMarginBottom;
        }

        /**
         * Set the four margin of the layout params.
         * @param t The top margin.
         * @param l The left margin.
         * @param r The right margin.
         * @param b The bottom margin.
         */
        public void setTagMargin(float t, float l, float r, float b){
            tagMarginTop = t;
            tagMarginLeft = l;
            tagMarginRight = r;
            tagMarginBottom = b;
        }

        /**
         * Set the four margin of the layout params.
         * @param p The four margin value.
         */
        public void setTagMargin(float p){
            tagMarginTop = tagMarginLeft = tagMarginRight = tagMarginBottom = p;
        }
    }

    /**
     * XML children get their tag margins from attributes here; addView without params uses the
     * wrap-content default below, and params of any other type fail checkLayoutParams and are
     * converted with zero margins.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

}
