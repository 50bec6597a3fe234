package com.elvolia.widget.flowlayout;

import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;

/**
 * How AutoLabelUI makes its labels. A text color or size of 0 keeps the TextView default.
 */
public class AutoLabelUISettings {

    private final int maxLabels;
    private final boolean showCross;
    private final boolean labelsClickables;
    private final int textColor;
    private final int textSize;
    private final int labelPadding;

    private AutoLabelUISettings(Builder builder) {
        maxLabels = builder.maxLabels;
        showCross = builder.showCross;
        labelsClickables = builder.labelsClickables;
        textColor = builder.textColor;
        textSize = builder.textSize;
        labelPadding = builder.labelPadding;
    }

    public int getMaxLabels() {
        return maxLabels;
    }

    public boolean isShowCross() {
        return showCross;
    }

    public boolean isLabelsClickables() {
        return labelsClickables;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getLabelPadding() {
        return labelPadding;
    }

    public static class Builder {
        private int maxLabels = Integer.MAX_VALUE;
        private boolean showCross = true;
        private boolean labelsClickables = true;
        private int textColor;
        private int textSize;
        private int labelPadding;

        public Builder withMaxLabels(int maxLabels) {
            this.maxLabels = maxLabels;
            return this;
        }

        public Builder withShowCross(boolean showCross) {
            this.showCross = showCross;
            return this;
        }

        public Builder withLabelsClickables(boolean labelsClickables) {
            this.labelsClickables = labelsClickables;
            return this;
        }

        public Builder withTextColor(@ColorRes int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder withTextSize(@DimenRes int textSize) {
            this.textSize = textSize;
            return this;
        }

        /**
         * Padding inside each label, in pixels.
         */
        public Builder withLabelPadding(int labelPadding) {
            this.labelPadding = labelPadding;
            return this;
        }

        public AutoLabelUISettings build() {
            return new AutoLabelUISettings(this);
        }
    }
}
