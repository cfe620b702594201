/*
 * Wraps a StickyListHeadersAdapter in HeaderRowsAdapter so each row holds its data view plus, when
 * its header id differs from the previous position's, that group's header above it; positions and
 * ids stay those of the data adapter. After the rows are drawn, dispatchDraw paints a separate
 * header for the first visible position's group at the top, and the next group's first row pushes
 * it up. onScrollChanged calls the loading-more listener when the last row is in view and either
 * the end was just reached or the count changed. Other adapters pass through without a pinned
 * header.
 */
package com.gallavo.horse.widget.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that shows a header above the first row of each group of a StickyListHeadersAdapter
 * and keeps the header of the top group pinned while scrolling. Positions stay data positions.
 */
public class StickyListHeadersListView extends ListView {

    public interface OnLoadingMoreListener {
        void OnLoadingMore();
    }

    /**
     * Null for a plain adapter, which turns off pinning in dispatchDraw.
     */
    private StickyListHeadersAdapter headersAdapter;
    private OnLoadingMoreListener onLoadingMoreListener;
    /**
     * atEnd holds the previous scroll's end check and atEndCount the item count at the last
     * load-more call.
     */
    private boolean atEnd;
    private int atEndCount;

    /**
     * Cached pinned header and its header id; rebuilt only when the top group or the width
     * changes.
     */
    private View pinnedHeader;
    private long pinnedHeaderId;

    public StickyListHeadersListView(Context context) {
        super(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnLoadingMoreLinstener(OnLoadingMoreListener listener) {
        onLoadingMoreListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        pinnedHeader = null;
        if (adapter instanceof StickyListHeadersAdapter) {
            headersAdapter = (StickyListHeadersAdapter) adapter;
            super.setAdapter(new HeaderRowsAdapter(headersAdapter));
        } else {
            headersAdapter = null;
            super.setAdapter(adapter);
        }
    }

    private boolean startsGroup(int position) {
        // Only neighbours are compared, so ids 1, 1, 2, 1 start groups at positions 0, 2 and 3.
        return position == 0 || headersAdapter.getHeaderId(position) != headersAdapter.getHeaderId(position - 1);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int count = getCount();
        // The last child shows the last item: first position 10 with 5 children and count 15 gives
        // 15 >= 15.
        boolean end = count > 0 && getChildCount() > 0 && getFirstVisiblePosition() + getChildCount() >= count;
        // Staying at the end with the same count calls once; after more items arrive, reaching the
        // new end calls again.
        if (end && (!atEnd || atEndCount != count) && onLoadingMoreListener != null) {
            atEndCount = count;
            onLoadingMoreListener.OnLoadingMore();
        }
        atEnd = end;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int first = getFirstVisiblePosition();
        // Nothing is pinned without a headers adapter, without rows, or when the first visible
        // position lies past the data.
        if (headersAdapter == null || getChildCount() == 0 || first >= headersAdapter.getCount()) {
            return;
        }
        long id = headersAdapter.getHeaderId(first);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (pinnedHeader == null || pinnedHeaderId != id || pinnedHeader.getWidth() != width) {
            // Created without a convertView and never attached to the hierarchy, so it is measured
            // and laid out here by hand at exact width and natural height.
            pinnedHeader = headersAdapter.getHeaderView(first, null, this);
            pinnedHeaderId = id;
            pinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            pinnedHeader.layout(0, 0, width, pinnedHeader.getMeasuredHeight());
        }
        int top = getPaddingTop();
        int height = pinnedHeader.getHeight();
        // The nearest following row that starts a group pushes the header up; example: header
        // height 40, top padding 0 and that row's top at 25 give top -15.
        for (int i = 1; i < getChildCount() && first + i < headersAdapter.getCount(); i++) {
            if (startsGroup(first + i)) {
                int nextTop = getChildAt(i).getTop();
                if (nextTop < top + height) {
                    top = nextTop - height;
                }
                break;
            }
        }
        int save = canvas.save();
        // Clipping to the padded area keeps a pushed-up header out of the padding.
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getHeight() - getPaddingBottom());
        canvas.translate(getPaddingLeft(), top);
        pinnedHeader.draw(canvas);
        canvas.restoreToCount(save);
    }

    /**
     * One row per data position: the data row, with its group's header above it when it starts a group.
     */
    private class HeaderRowsAdapter implements ListAdapter {

        private final StickyListHeadersAdapter adapter;

        HeaderRowsAdapter(StickyListHeadersAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row;
            FrameLayout headerHolder;
            View oldItem = null;
            // A row is a vertical LinearLayout: child 0 holds the header, child 1 is the data
            // view; recycled rows keep that shape.
            if (convertView == null) {
                row = new LinearLayout(parent.getContext());
                row.setOrientation(LinearLayout.VERTICAL);
                headerHolder = new FrameLayout(parent.getContext());
                row.addView(headerHolder, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                row = (LinearLayout) convertView;
                headerHolder = (FrameLayout) row.getChildAt(0);
                oldItem = row.getChildAt(1);
            }
            View item = adapter.getView(position, oldItem, parent);
            // If the data adapter built a new view instead of reusing the old child, the old one
            // is swapped out.
            if (item != oldItem) {
                if (oldItem != null) {
                    row.removeView(oldItem);
                }
                row.addView(item);
            }
            if (startsGroup(position)) {
                View oldHeader = headerHolder.getChildAt(0);
                // The previous header in the holder is offered for reuse; a different returned
                // view replaces it.
                View header = adapter.getHeaderView(position, oldHeader, headerHolder);
                if (header != oldHeader) {
                    headerHolder.removeAllViews();
                    headerHolder.addView(header);
                }
                headerHolder.setVisibility(View.VISIBLE);
            } else {
                headerHolder.setVisibility(View.GONE);
            }
            return row;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // Forwarding view types makes the list recycle rows only between positions of the same
            // data type, so child 1 suits the data adapter's reuse.
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }
    }
}
