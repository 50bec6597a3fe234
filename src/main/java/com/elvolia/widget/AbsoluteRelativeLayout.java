/*
 * Positions the children of a custom ViewGroup using per-child LayoutParams read from XML
 * attributes. Each layout pass computes the padded content box and measures every visible child
 * against it. It then places each child centered, on a circle around the center at a given angle,
 * flowed left to right in wrapping rows, or at the view's origin. Children are measured inside
 * onLayout; the class has no onMeasure override, so its own size comes from the inherited default
 * measuring. The generateLayoutParams and checkLayoutParams overrides give every child this
 * class's LayoutParams, which onLayout casts without checking.
 */
package com.elvolia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.elvolia.R;

public class AbsoluteRelativeLayout extends ViewGroup {
    /**
     * Set in init to the default display's width in pixels.
     */
    int deviceWidth;

    public AbsoluteRelativeLayout(Context context) {
        super(context);
        init(context);
    }

    public AbsoluteRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AbsoluteRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AbsoluteRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The content box comes from the measured size and padding, not from l/t/r/b, because
        // child coordinates are relative to this view. For example, a measured width of 420 with
        // 10 px padding on each side gives left 10, right 410, width 400 and centerX 210.
        int count = getChildCount();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getMeasuredWidth() - getPaddingRight();
        int bottom = getMeasuredHeight() - getPaddingBottom();

        int width = right - left;
        int height = bottom - top;
        int centerX = (width >> 1) + left;
        int centerY = (height >> 1) + top;
        int minDim = Math.min(width, height);
        int x = left, y = top;//left and top of current cell drawing

        // maxChildHeight, x and y are shared by all ALIGNMENT_LINEAR_XY children in child order,
        // so they form one flow even when angular or centered children sit between them.
        int maxChildHeight = 0;
        for (int i = 0; i < count; i++) {
            int childLeft = 0;
            int childTop = 0;
            View v = getChildAt(i);
            LayoutParams lp = (LayoutParams) v.getLayoutParams();
            if (v.getVisibility() == View.GONE)
                continue;

            // Each child may be at most as large as the content box, and measuring just before
            // placing means the sizes used below come from this pass.
            v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            // Only children whose relativeToParent is true get a layout call in this loop.
            if (lp.relativeToParent) {
                // A centered child whose alignment is neither angular nor linear stays centered. A
                // child whose position is not center is placed at (0, 0), the view's top-left
                // corner, ignoring padding.
                if (lp.layoutPosition == LayoutParams.LAYOUT_POSITION_CENTER) {//Base value for angle based calculation is center of parent view
                    // The shifts round down, so a 61 px wide child at centerX 210 starts at 180.
                    childLeft = centerX - (v.getMeasuredWidth() >> 1);
                    childTop = centerY - (v.getMeasuredHeight() >> 1);

                    if (lp.layoutAlignment == LayoutParams.ALIGNMENT_ANGULAR) {


                        // The radius keeps the child inside the circle inscribed in the content
                        // box: half the smaller side minus half the child's larger side. With a
                        // 400x300 box and a 60x40 child, rad is 150 - 30 = 120.
                        float rad = (minDim >> 1) - Math.max(v.getMeasuredWidth() >> 1, v.getMeasuredHeight() >> 1);
                        // Screen y grows downward, so positive angles turn clockwise: 90 degrees
                        // with rad 120 moves the child 120 px straight below center. Both branches
                        // truncate the offset to int, and any other angle type leaves the child
                        // centered.
                        if (lp.layoutAngleType == LayoutParams.ANGLE_TYPE_DEGREE) {
                            childLeft += (int) (rad * Math.cos(Math.toRadians(lp.layoutAngle)));
                            childTop += (int) (rad * Math.sin(Math.toRadians(lp.layoutAngle)));
                        } else if (lp.layoutAngleType == LayoutParams.ANGLE_TYPE_RADIAN) {
                            childLeft += rad * Math.cos(lp.layoutAngle);
                            childTop += rad * Math.sin(lp.layoutAngle);
                        }

                        v.layout(childLeft, childTop, childLeft + v.getMeasuredWidth(),
                                childTop + v.getMeasuredHeight());
                    } else if (lp.layoutAlignment == LayoutParams.ALIGNMENT_LINEAR_XY) {
                        int bh = v.getMeasuredHeight(), bw = v.getMeasuredWidth();

                        // A row wraps when the child would reach or pass the right edge. With left
                        // 10, right 410 and 150 px children, the first two land at x 10 and 160.
                        // The third (310 + 150 >= 410) starts a new row at x 10, lowered by the
                        // tallest height of the previous row.
                        if (x + bw >= right) {
                            x = left;
                            y += maxChildHeight;
                            maxChildHeight = 0;
                        }
                        v.layout(x, y, x + bw,
                                y + bh);
                        if (maxChildHeight < bh)
                            maxChildHeight = bh;
                        x += bw;
                    } else
                        v.layout(childLeft, childTop, childLeft + v.getMeasuredWidth(),
                                childTop + v.getMeasuredHeight());


                } else
                    v.layout(childLeft, childTop, childLeft + v.getMeasuredWidth(),
                            childTop + v.getMeasuredHeight());
            }
        }
    }

    /**
     * Reads the default display's size through WindowManager and keeps only its width; every
     * constructor calls this after super.
     */
    private void init(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point displaySize = new Point();
        display.getSize(displaySize);
        deviceWidth = displaySize.x;
    }

    /**
     * Called when children are inflated from XML, so each child's custom attributes are parsed
     * into this LayoutParams.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Children added without params get WRAP_CONTENT both ways and default field values, which
     * places them at (0, 0).
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    /**
     * Params failing this check are replaced through generateLayoutParams(ViewGroup.LayoutParams)
     * when a child is added, which keeps the cast in onLayout valid.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /**
     * onLayout reads layoutPosition, layoutAlignment, layoutAngleType, layoutAngle and
     * relativeToParent from these params.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public static final int ALIGNMENT_POSITION = 0;
        public static final int ALIGNMENT_PERCENT = 1;
        public static final int ALIGNMENT_ANGULAR = 2;
        public static final int ANGLE_TYPE_RADIAN = 0;
        public static final int ANGLE_TYPE_DEGREE = 1;
        public static final int ALIGNMENT_LINEAR_XY = 3;

        /**
         * Although these values look like bit flags, onLayout compares layoutPosition with == and
         * acts only on CENTER.
         */
        public static final int LAYOUT_POSITION_CENTER = 0x10;
        public static final int LAYOUT_POSITION_TOP = 0x02;
        public static final int LAYOUT_POSITION_LEFT = 0x01;
        /**
         * Int fields default to 0, so a child without attributes uses ALIGNMENT_POSITION and
         * ANGLE_TYPE_RADIAN, and its position matches none of the LAYOUT_POSITION values.
         */
        public int layoutAlignment, layoutAngleType, layoutPosition, layoutPositionX, layoutPositionY;
        public float layoutPercentX, layoutPercentY, layoutAngle, layoutAngularRadius;
        public boolean relativeToParent = true;
        public int relativeTo = 0;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);

            // Attributes are read through their R.styleable.AbsoluteRelativeLayout_* indexes, except
            // layoutAngularRadius, which reads the bare index 7. That is layout_angle's index (not
            // layout_angularRadius's, 8), so it takes the angle's value.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AbsoluteRelativeLayout, 0, 0);

            // Each read passes the current field value as its default, so an attribute missing
            // from XML leaves the field's Java default.
            if (a != null)
                try {
                    layoutPosition = a.getInteger(R.styleable.AbsoluteRelativeLayout_layout_position, layoutPosition);
                    layoutAngleType = a.getInteger(R.styleable.AbsoluteRelativeLayout_layout_angleType, layoutAngleType);
                    layoutAlignment = a.getInteger(R.styleable.AbsoluteRelativeLayout_layout_alignment, layoutAlignment);

                    relativeToParent = a.getBoolean(R.styleable.AbsoluteRelativeLayout_layout_relativeToParent, relativeToParent);
                    relativeTo = a.getResourceId(R.styleable.AbsoluteRelativeLayout_layout_relativeTo, relativeTo);
                    layoutPositionX = a.getDimensionPixelSize(R.styleable.AbsoluteRelativeLayout_layout_positionX, layoutPositionX);
                    layoutPositionY = a.getDimensionPixelSize(R.styleable.AbsoluteRelativeLayout_layout_positionY, layoutPositionY);
                    layoutPercentX = a.getFloat(R.styleable.AbsoluteRelativeLayout_layout_percentX, layoutPercentX);
                    layoutPercentY = a.getFloat(R.styleable.AbsoluteRelativeLayout_layout_percentY, layoutPercentY);
                    layoutAngle = a.getFloat(R.styleable.AbsoluteRelativeLayout_layout_angle, layoutAngle);
                    layoutAngularRadius = a.getFloat(7, layoutAngularRadius);
                } catch (Exception ex) {
                    // keep the values read so far
                } finally {
                    // The TypedArray is recycled whether reading succeeds or throws.
                    a.recycle();
                }
        }


        public LayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * Only width and height are copied from source; the placement fields keep their defaults.
         */
        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
