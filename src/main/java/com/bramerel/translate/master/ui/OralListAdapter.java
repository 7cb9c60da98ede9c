/*
 * Single-choice list of OralModel rows showing en, then zh on a second line; the row at
 * selectedPosition is drawn in #6D9DFF and the others in #333333.
 */
package com.bramerel.translate.master.ui;

import android.graphics.Color;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bramerel.translate.master.R;
import com.bramerel.translate.master.entity.OralModel;

import java.util.List;

public class OralListAdapter extends SingleSelectAdapter<OralModel, BaseViewHolder> {

    public OralListAdapter(List<OralModel> data) {
        super(R.layout.item_oral, data);
        // Starts at -1, so no row is highlighted until selectPosition is called.
        selectedPosition = -1;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, OralModel item) {
        TextView textView = holder.getView(R.id.tv_item);
        textView.setText(item.getEn());
        textView.append("\n");
        textView.append(item.getZh());
        // The position comes from getItemPosition on the item, not from the holder.
        textView.setTextColor(Color.parseColor(getItemPosition(item) == selectedPosition ? "#6D9DFF" : "#333333"));
    }

}
