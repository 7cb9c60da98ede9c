/*
 * Adapter base that tracks one selected row index for subclasses to highlight.
 */
package com.bramerel.translate.master.ui;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public abstract class SingleSelectAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH>{
    /**
     * Java's default 0 unless a subclass sets it; OralListAdapter uses -1.
     */
    protected int selectedPosition;

    public SingleSelectAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    /**
     * Returns false for the current index or any index past the end; otherwise it redraws the old
     * and new rows and returns true. With 10 items and 2 selected, selectPosition(5) redraws 2 and
     * 5. Negative positions pass the check.
     */
    public boolean selectPosition(int position) {
        if (this.selectedPosition == position) {
            return false;
        } else {
            if (position > getItemCount() - 1) {
                return false;
            }
            int lastPosition = selectedPosition;
            selectedPosition = position;
            notifyItemChanged(lastPosition);
            notifyItemChanged(selectedPosition);
            return true;
        }
    }
}
