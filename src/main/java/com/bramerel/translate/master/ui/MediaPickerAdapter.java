/*
 * Adapter for choosing media: each row shows either an audio icon or a Glide-loaded thumbnail, a
 * checkbox for membership in selectedData, and a duration label for non-zero flags. The adapter
 * handles its own item clicks, toggling items in selectedData and redrawing the affected rows.
 * With maxCount 1 a new tap replaces the old choice; otherwise a full selection calls the
 * OnLimitListener and ignores the tap.
 */
package com.bramerel.translate.master.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bramerel.translate.master.R;
import com.bramerel.translate.master.entity.MediaModel;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;

import java.util.ArrayList;
import java.util.List;

public class MediaPickerAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> implements OnItemClickListener {
    private final int maxCount;
    /**
     * Owned list; the three-argument constructor copies the given selection into it, and
     * getSelectedData returns it live.
     */
    private final ArrayList<MediaModel> selectedData = new ArrayList<>();

    public MediaPickerAdapter(List<MediaModel> data, int maxCount) {
        super(R.layout.item_picker_media, data);
        // Registers the adapter itself, so taps reach onItemClick below.
        setOnItemClickListener(this);
        this.maxCount = maxCount;
    }

    public MediaPickerAdapter(List<MediaModel> data, int maxCount, ArrayList<MediaModel> selectedData) {
        super(R.layout.item_picker_media, data);
        setOnItemClickListener(this);
        this.maxCount = maxCount;
        this.selectedData.clear();
        this.selectedData.addAll(selectedData);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MediaModel item) {
        QMUIRadiusImageView2 imageView = holder.getView(R.id.qiv2_item);
        // Flag 1 shows the audio icon; any other flag loads the path as an image.
        if (item.getFlag() == 1) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setImageResource(R.drawable.icon_audio);
        } else {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext())
                    .load( item.getPath())
                    .into(imageView);
        }

        CheckBox checkBox = holder.getView(R.id.cb_item);
        checkBox.clearFocus();
        // Membership uses MediaModel's equals.
        if (selectedData.contains(item)) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

        TextView textView = holder.getView(R.id.tv_item);
        // Only flag 0 hides the label; every other flag, not just 1, shows getDuration.
        if (item.getFlag() == 0) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText( item.getDuration());
        }
    }

    public ArrayList<MediaModel> getSelectedData() {
        return selectedData;
    }

    public interface OnLimitListener {
        void onLimitReached();
    }

    /**
     * Optional; when null, a tap on a full selection is dropped silently.
     */
    private OnLimitListener limitListener;

    public void setLimitListener(OnLimitListener limitListener) {
        this.limitListener = limitListener;
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int i) {
        MediaModel mediaModel = getItem(i);
        // Tapping a selected item always deselects it, even at the limit.
        if (selectedData.contains(mediaModel)) {
            selectedData.remove(mediaModel);
        } else {
            // Example: maxCount 1, the item at 2 is selected, and the user taps the item at 5: row
            // 2 is cleared and redrawn, the new item is added, and row 5 is redrawn.
            if (maxCount == 1 && selectedData.size() == maxCount) {
                int lastPosition = getItemPosition(selectedData.get(0));
                selectedData.clear();
                notifyItemChanged(lastPosition);
            } else if (selectedData.size() == maxCount) {
                if (limitListener != null) {
                    limitListener.onLimitReached();
                }
                return;
            }
            selectedData.add(mediaModel);
        }
        notifyItemChanged(i);
    }
}
