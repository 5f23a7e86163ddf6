// A small working replacement for the section list widget, which no registry serves, written
// from its callers: a ListView that keeps a pinned header drawn at its top, naming the section
// of the first visible row.
package com.foound.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class AmazingListView extends ListView implements AbsListView.OnScrollListener {

    private View pinnedHeader;
    private boolean pinnedHeaderVisible;
    private AmazingAdapter adapter;

    public AmazingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public void setPinnedHeaderView(View view) {
        pinnedHeader = view;
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter instanceof AmazingAdapter ? (AmazingAdapter) adapter : null;
        super.setAdapter(adapter);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        configurePinnedHeader(getFirstVisiblePosition());
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        configurePinnedHeader(firstVisibleItem);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /** Shows the header for the section of the row at position; hides it past the last row. */
    private void configurePinnedHeader(int position) {
        pinnedHeaderVisible = pinnedHeader != null && adapter != null && position < adapter.getCount();
        if (pinnedHeaderVisible) {
            // The alpha is always 255 and the header is never pushed up by the next section,
            // unlike the library's list, which fades and shifts it.
            adapter.configurePinnedHeader(pinnedHeader, position, 255);
            pinnedHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            pinnedHeader.layout(0, 0, pinnedHeader.getMeasuredWidth(), pinnedHeader.getMeasuredHeight());
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedHeaderVisible) {
            drawChild(canvas, pinnedHeader, getDrawingTime());
        }
    }
}
