// Stand-in for savvyapps' ToggleButtonLayout: a horizontal row whose child views (declared in the
// layout) are the toggles, each known by its view id. One toggle is selected at a time; a click
// on an unselected toggle selects it (a selected one is deselected only when deselection is
// allowed, which it is not by default) and tells the onToggled listener.
package com.savvyapps.togglebuttonlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import callbacks.ToggleCallback;
import toggles.ToggleItem;

import java.util.ArrayList;

public class ToggleButtonLayout extends LinearLayout {
    private final ArrayList<ToggleItem> toggles = new ArrayList<>();
    private final ArrayList<View> toggleViews = new ArrayList<>();
    private boolean allowDeselection;
    private ToggleCallback onToggledListener;

    public ToggleButtonLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public ToggleButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            final ToggleItem toggle = new ToggleItem(child.getId());
            toggles.add(toggle);
            toggleViews.add(child);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (allowDeselection || !toggle.selected) {
                        d(toggle.id, !toggle.selected);
                        if (onToggledListener != null) {
                            onToggledListener.invoke(toggle, toggle.selected);
                        }
                    }
                }
            });
            show(child, false);
        }
    }

    public boolean getAllowDeselection() {
        return allowDeselection;
    }

    public ToggleCallback getOnToggledListener() {
        return onToggledListener;
    }

    public void setOnToggledListener(ToggleCallback listener) {
        onToggledListener = listener;
    }

    /** Sets the toggle with this id selected or not; selecting it deselects the others. */
    public void d(int id, boolean selected) {
        for (int i = 0; i < toggles.size(); i++) {
            ToggleItem toggle = toggles.get(i);
            if (toggle.id == id) {
                toggle.selected = selected;
            } else if (selected) {
                toggle.selected = false;
            } else {
                continue;
            }
            show(toggleViews.get(i), toggle.selected);
        }
    }

    private static void show(View view, boolean selected) {
        view.setSelected(selected);
        view.setAlpha(selected ? 1f : 0.5f);
    }
}
