// Stand-in for ActiveHashTag: watches a TextView's text and, each time it changes, colours every #tag
// (letters, digits, '_' and the given extra symbols after '#') as a clickable span that reports the tag
// without its '#'; getAllHashTags lists the tags now in the text. Written from the app's calls.
package com.kt.zservice.activehashtag;

import android.text.Editable;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class ActiveHashTag {

    public interface OnHashTagClickListener {
        void onHashTagClicked(String hashTag);
    }

    public static final class Factory {

        private Factory() {
        }

        public static ActiveHashTag create(int color, OnHashTagClickListener listener, char... additionalSymbols) {
            return new ActiveHashTag(color, listener, additionalSymbols);
        }
    }

    private final int color;
    private final OnHashTagClickListener listener;
    private final char[] additionalSymbols;
    private TextView textView;

    private ActiveHashTag(int color, OnHashTagClickListener listener, char[] additionalSymbols) {
        this.color = color;
        this.listener = listener;
        this.additionalSymbols = additionalSymbols != null ? additionalSymbols : new char[0];
    }

    public void operate(TextView textView) {
        this.textView = textView;
        if (listener != null && !(textView instanceof EditText)) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                colour(s);
            }
        });
        // Text set before operate is coloured now; setText(..., SPANNABLE) keeps the spans on a plain TextView.
        CharSequence text = textView.getText();
        if (text instanceof Spannable) {
            colour((Spannable) text);
        } else if (text.length() > 0) {
            textView.setText(text, TextView.BufferType.SPANNABLE);
        }
    }

    public List<String> getAllHashTags() {
        List<String> tags = new ArrayList<>();
        if (textView == null) {
            return tags;
        }
        CharSequence text = textView.getText();
        int i = 0;
        while (i < text.length()) {
            int end = tagEnd(text, i);
            if (end > i + 1) {
                tags.add(text.subSequence(i + 1, end).toString());
                i = end;
            } else {
                i++;
            }
        }
        return tags;
    }

    private void colour(Spannable text) {
        for (TagSpan old : text.getSpans(0, text.length(), TagSpan.class)) {
            text.removeSpan(old);
        }
        int i = 0;
        while (i < text.length()) {
            int end = tagEnd(text, i);
            if (end > i + 1) {
                text.setSpan(new TagSpan(), i, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                i = end;
            } else {
                i++;
            }
        }
    }

    /** The end of the #tag starting at index start, or start when no tag starts there. */
    private int tagEnd(CharSequence text, int start) {
        if (text.charAt(start) != '#' || (start > 0 && isTagChar(text.charAt(start - 1)))) {
            return start;
        }
        int end = start + 1;
        while (end < text.length() && isTagChar(text.charAt(end))) {
            end++;
        }
        return end;
    }

    private boolean isTagChar(char c) {
        if (Character.isLetterOrDigit(c) || c == '_') {
            return true;
        }
        for (char symbol : additionalSymbols) {
            if (c == symbol) {
                return true;
            }
        }
        return false;
    }

    private class TagSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            if (listener == null) {
                return;
            }
            Spannable text = (Spannable) ((TextView) widget).getText();
            int start = text.getSpanStart(this);
            int end = text.getSpanEnd(this);
            if (start >= 0 && end > start + 1) {
                listener.onHashTagClicked(text.subSequence(start + 1, end).toString());
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
            ds.setUnderlineText(false);
        }
    }
}
