// A small working replacement for the section list widget's adapter, which no registry serves,
// written from its callers: rows come from getAmazingView, and the first row of each section
// shows its header.
package com.foound.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

public abstract class AmazingAdapter extends BaseAdapter implements SectionIndexer {

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View res = getAmazingView(position, convertView, parent);
        bindSectionHeader(res, position, getPositionForSection(getSectionForPosition(position)) == position);
        return res;
    }

    protected abstract void onNextPageRequested(int page);

    protected abstract void bindSectionHeader(View view, int position, boolean displaySectionHeader);

    public abstract View getAmazingView(int position, View convertView, ViewGroup parent);

    /**
     * Shows the section of the row at position in the pinned header, at the given alpha (0..255).
     */
    public abstract void configurePinnedHeader(View header, int position, int alpha);
}
