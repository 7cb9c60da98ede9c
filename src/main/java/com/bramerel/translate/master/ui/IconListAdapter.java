/*
 * Shows a list of Integer items, each used as a drawable resource id for the R.id.iv_item image in
 * the login_item_mine row.
 */
package com.bramerel.translate.master.ui;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bramerel.translate.master.R;

import java.util.List;

public class IconListAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    public IconListAdapter(List<Integer> data) {
        super(R.layout.login_item_mine, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Integer item) {
        holder.setImageResource(R.id.iv_item, item);
    }
}
