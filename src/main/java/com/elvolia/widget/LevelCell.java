/*
 * Draws one cell of a LevelView: a filled rectangle with a centered number, or for the selected
 * cell a red progress marker and a "Level" label. LevelView builds the cells in generateCells and
 * calls onDraw on each in order with one shared Paint, so the color and text size set here carry
 * over to the next cell.
 */
package com.elvolia.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

public class LevelCell {
    public float x;
    public float y;
    public float height;
    public int color;
    public boolean isSelected;
    float width;
    /**
     * Used as a percent of the cell's width for the marker and not clamped, so 150 puts the marker
     * past the right edge.
     */
    public int progress;
    private LevelView parent;

    public LevelCell(LevelView parent, float x, float y, float width,
                     float height, int color, int progress) {
        this.parent = parent;
        this.x = x;
        this.y = y;
        this.height = height;
        this.width = width;
        this.color = color;
        this.progress = progress;
    }

    protected void onDraw(Canvas canvas, Paint tempPaint,
                          float progressIndicatorHeight, int level) {
        tempPaint.setColor(color);
        canvas.drawRect(x, y, x + width, y + height, tempPaint);
        Rect bounds = new Rect();
        // Half of ascent plus descent is taken off the middle so the text is centered vertically:
        // with ascent -15 and descent 5, the baseline falls 5 px below the middle.
        float fontCenterAdjust = (tempPaint.descent() + tempPaint.ascent()) / 2;
        float textY = y + height / 2.0f - fontCenterAdjust;
        tempPaint.setTextSize(parent.getTextSize());
        String text;
        if (isSelected) {
            tempPaint.setColor(Color.RED);
            Path mPath = new Path();
            // Example: width 200 and progress 40 put the marker 80 px from the left edge. The path
            // is a downward triangle, 1.5 indicator heights wide, with its tip on the top edge,
            // joined to a 2 px bar that runs to 0.75 indicator heights below the bottom edge.
            float xProgress = width * progress / 100;
            mPath.moveTo(x + xProgress, y);
            mPath.lineTo(x + xProgress - (progressIndicatorHeight * .75f), y
                    - progressIndicatorHeight);
            mPath.lineTo(x + xProgress + (progressIndicatorHeight * .75f), y
                    - progressIndicatorHeight);
            mPath.lineTo(x + xProgress + 2, y);
            mPath.lineTo(x + xProgress + 2, y + height
                    + (progressIndicatorHeight * .75f));
            mPath.lineTo(x + xProgress, y + height
                    + (progressIndicatorHeight * .75f));
            mPath.close();
            canvas.drawPath(mPath, tempPaint);
            // Calculate the text bounds
            tempPaint.setColor(Color.WHITE);
            text = "Level " + level;
            tempPaint.getTextBounds(text, 0, text.length(), bounds);
        } else {
            tempPaint.setColor(Color.WHITE);

            text = level + "";
            tempPaint.getTextBounds(text, 0, text.length(), bounds);
        }

        canvas.drawText(text, x + (width / 2) - (bounds.width() / 2) , textY,
                tempPaint);
    }

    /**
     * Measures the text at size 48 and scales linearly to the wanted glyph height: if the bounds
     * are 36 px tall, a height of 24 gives 48 * 24 / 36 = 32. Empty text has zero bounds height,
     * so the float division gives infinity, or NaN when the wanted height is also zero.
     */
    private static void setTextSizeForWidth(Paint paint, float desiredHeight,
                                            String text) {

        // Measure at a fixed test size, then scale to the desired height.
        final float testTextSize = 48f;
        paint.setTextSize(testTextSize);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        float desiredTextSize = testTextSize * desiredHeight / bounds.height();

        // Set the paint for that size.
        paint.setTextSize(desiredTextSize);

    }
}
