// Stand-in for TapTargetView's TapTarget: one step of a tutorial, a toolbar menu item with a title and a
// description, and the colours and options the app sets, written from the app's calls.
package com.getkeepsafe.taptargetview;

import android.support.v7.widget.Toolbar;

public class TapTarget {

    final Toolbar toolbar;
    final int menuItemId;
    final CharSequence title;
    final CharSequence description;
    int dimColor;
    int outerCircleColor;
    int targetCircleColor;
    boolean transparentTarget;
    int textColor;
    boolean cancelable = true;
    private int id = -1;

    private TapTarget(Toolbar toolbar, int menuItemId, CharSequence title, CharSequence description) {
        this.toolbar = toolbar;
        this.menuItemId = menuItemId;
        this.title = title;
        this.description = description;
    }

    public static TapTarget forToolbarMenuItem(Toolbar toolbar, int menuItemId, CharSequence title, CharSequence description) {
        return new TapTarget(toolbar, menuItemId, title, description);
    }

    public TapTarget dimColor(int dimColor) {
        this.dimColor = dimColor;
        return this;
    }

    public TapTarget outerCircleColor(int outerCircleColor) {
        this.outerCircleColor = outerCircleColor;
        return this;
    }

    public TapTarget targetCircleColor(int targetCircleColor) {
        this.targetCircleColor = targetCircleColor;
        return this;
    }

    public TapTarget transparentTarget(boolean transparentTarget) {
        this.transparentTarget = transparentTarget;
        return this;
    }

    public TapTarget textColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public TapTarget cancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public TapTarget id(int id) {
        this.id = id;
        return this;
    }

    public int id() {
        return id;
    }
}
