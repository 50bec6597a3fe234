/*
 * Draws a horizontal row of colored level cells, one per entry in the color array, with the cell
 * at currentLevel stretched to fill the leftover width and showing levelProgress. onMeasure picks
 * the view size, derives the stretched width and rebuilds the LevelCell list. onDraw then has each
 * cell draw itself with a shared Paint. setProgress rebuilds the cells from the last measured
 * sizes and redraws.
 */
package com.elvolia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

import com.elvolia.R;

import java.util.ArrayList;

public class LevelView extends View {

    /**
     * The cell count equals this array's length; a cellColors resource or setCellBackGroundColors
     * replaces it.
     */
    private int[] cellBackGroundColors = new int[]{0xff858585,
            0xff263238, 0xff059a87, 0xfffa5800, 0xffff0000
    };

    /**
     * minCellWidth is both the width of unselected cells and the height of every cell; these
     * defaults are used as pixels.
     */
    private float minCellWidth = 30;
    private float cellMargin = 3;
    private int width;
    private int height;
    private int currentLevel;
    private int levelProgress;
    private float textSize = 20;
    private ArrayList<LevelCell> progressCells;
    private Paint cellBackgroundTemp;
    private float maxCellWidth;
    private float progressIndicatorHeight;

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public LevelView(Context context) {
        super(context);
        progressCells = new ArrayList<>();
        // Set before init so it serves as the default when the attribute is absent.
        progressIndicatorHeight = 10;
        init(context, null, 0);
    }

    public LevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressCells = new ArrayList<>();
        progressIndicatorHeight = 10;
        init(context, attrs, 0);
    }

    public LevelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        progressCells = new ArrayList<>();
        progressIndicatorHeight = 10;
        init(context, attrs, defStyle);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LevelView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        progressCells = new ArrayList<>();
        progressIndicatorHeight = 10;
        init(context, attrs, defStyleAttr);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Fill style is set on every pass because cells change the shared paint's color and text
        // size. Labels count from 1 while currentLevel is compared with the 0-based index, so
        // currentLevel 0 marks the cell labeled "Level 1".
        cellBackgroundTemp.setStyle(Paint.Style.FILL);
        for (int i = 0; i < progressCells.size(); i++)
            progressCells.get(i).onDraw(canvas, cellBackgroundTemp,
                    progressIndicatorHeight, i + 1);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The cast applies to the sum before the multiply: 30 + 3 with five colors gives 165. The
        // desired height stacks the indicator strip above one cell plus vertical padding, 30 + 10
        // = 40 with no padding.
        int desiredWidth = (int) (minCellWidth + cellMargin) * cellBackGroundColors.length;
        int desiredHeight = (int) (minCellWidth + progressIndicatorHeight
                + getPaddingBottom() + getPaddingTop());
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY)
            width = widthSize;
        else if (widthMode == MeasureSpec.AT_MOST)
            width = Math.min(desiredWidth, widthSize);
        else
            width = desiredWidth;
        if (heightMode == MeasureSpec.EXACTLY)
            height = heightSize;
        else if (heightMode == MeasureSpec.AT_MOST)
            height = Math.min(desiredHeight, heightSize);
        else
            height = desiredHeight;
        // The selected cell gets what is left after the other cells and their margins. Width 300,
        // no padding, five colors, 30 px cells and 3 px margins give 300 - 4 * 33 = 168, so the
        // row ends exactly at 300.
        maxCellWidth = width - getPaddingLeft() - getPaddingRight()
                - ((cellBackGroundColors.length - 1) * (minCellWidth + cellMargin));
        // Rebuilding here makes the cell geometry follow every new measured size.
        generateCells();
        setMeasuredDimension(width, height);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.level_attribs, defStyle, 0);
        // Dimensions come back in pixels.
        currentLevel = a.getInt(R.styleable.level_attribs_currentLevel,
                currentLevel);
        levelProgress = a.getInt(R.styleable.level_attribs_levelProgress,
                levelProgress);
        cellMargin = a.getDimension(R.styleable.level_attribs_cellMargin,
                cellMargin);
        minCellWidth = a.getDimension(R.styleable.level_attribs_minCellWidth,
                minCellWidth);
        textSize = a.getDimension(R.styleable.level_attribs_levelTextSize,
                textSize);
        progressIndicatorHeight = a.getDimension(
                R.styleable.level_attribs_progressIndicatorHeight,
                progressIndicatorHeight);
        int cellColorsId = a.getResourceId(
                R.styleable.level_attribs_cellColors, -1);
        a.recycle();

        // -1 marks a missing cellColors attribute; otherwise the resource's int array replaces the
        // default colors.
        if (cellColorsId != -1)
            cellBackGroundColors = getResources().getIntArray(cellColorsId);
        cellBackgroundTemp = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

    }

    /**
     * Lays the cells left to right from the left padding, below a strip of progressIndicatorHeight
     * kept for the marker triangle. If currentLevel is outside 0 to length - 1, no cell is
     * selected and the row stops short of the full width.
     */
    private void generateCells() {
        float x = getPaddingLeft();
        float y = getPaddingTop() + progressIndicatorHeight;
        progressCells.clear();

        for (int i = 0; i < cellBackGroundColors.length; i++) {
            LevelCell cell = null;
            if (i == currentLevel) {
                cell = new LevelCell(this, x, y, maxCellWidth, minCellWidth,
                        cellBackGroundColors[i], levelProgress);
                cell.isSelected = true;
                x += maxCellWidth + cellMargin;
            } else {
                cell = new LevelCell(this, x, y, minCellWidth, minCellWidth,
                        cellBackGroundColors[i], 0);
                x += minCellWidth + cellMargin;
            }
            progressCells.add(cell);

        }
    }

    public float getMinCellWidth() {
        return minCellWidth;
    }

    public float getCellMargin() {
        return cellMargin;
    }

    /**
     * These setters only store values for onMeasure and generateCells to read; they do not request
     * a new layout.
     */
    public void setCellMargin(float margin) {
        this.cellMargin = margin;
    }

    public void setMinCellWidth(float cellWidth) {
        this.minCellWidth = cellWidth;
    }

    /**
     * Returns the array itself, so changes to it show at the next rebuild of the cells.
     */
    public int[] getCellBackGroundColors() {
        return cellBackGroundColors;
    }


    public void setCellBackGroundColors(int[] cellBackGroundColors) {
        this.cellBackGroundColors = cellBackGroundColors;
    }

    public int getCurrentLevel() {
        return currentLevel;
    }

    public int getLevelProgress() {
        return levelProgress;
    }

    /**
     * Selects the cell at index afterRoundIndex and gives it pointsTillLevelUp as its marker
     * percent. It uses maxCellWidth from the last measure, which is 0 before the first one.
     */
    public void setProgress(int afterRoundIndex, int pointsTillLevelUp) {
        currentLevel = afterRoundIndex;
        levelProgress = pointsTillLevelUp;
        generateCells();
        invalidate();
    }
}
