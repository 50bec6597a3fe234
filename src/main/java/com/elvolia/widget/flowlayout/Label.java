package com.elvolia.widget.flowlayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One rounded chip of AutoLabelUI: the text and, if the settings ask for it, a cross that removes
 * the chip.
 */
public class Label extends LinearLayout {

    private TextView textView;
    private ImageView cross;

    public Label(Context context, String text, AutoLabelUISettings settings) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = settings.getLabelPadding();
        setPadding(padding, padding, padding, padding);

        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.rgb(238, 238, 238));
        background.setCornerRadius(12 * getResources().getDisplayMetrics().density);
        setBackgroundDrawable(background);

        textView = new TextView(context);
        textView.setText(text);
        if (settings.getTextColor() != 0) {
            textView.setTextColor(ContextCompat.getColor(context, settings.getTextColor()));
        }
        if (settings.getTextSize() != 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(settings.getTextSize()));
        }
        addView(textView);

        if (settings.isShowCross()) {
            cross = new ImageView(context);
            cross.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            int size = (int) (16 * getResources().getDisplayMetrics().density);
            addView(cross, new LayoutParams(size, size));
        }
    }

    public String getText() {
        return textView.getText().toString();
    }

    void setOnCrossClickListener(OnClickListener listener) {
        if (cross != null) {
            cross.setOnClickListener(listener);
        }
    }
}
