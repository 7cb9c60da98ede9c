/*
 * Shows the SDK's dislike reasons as a flat list in a custom layout and reports the tapped reason
 * to a single listener. The constructor flattens nested reason groups into their leaf options, and
 * FilterAdapter draws each leaf as a padded, centered black TextView. A tap dismisses the dialog
 * before the listener is called. AdManager attaches this dialog to a banner and clears the banner
 * container when a reason is chosen.
 */
package com.bramerel.translate.master.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;
import com.bramerel.translate.master.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义 Dislike 对话框
 */
public class DislikeDialog extends TTDislikeDialogAbstract {
    final DislikeInfo dislikeInfo;

    /**
     * Holds only leaf reasons; a parent with second-level options is replaced by those options.
     */
    final List<FilterWord> filterWords;

    final PersonalizationPrompt personalizationPrompt;

    private OnFilterSelectedListener listener;

    public DislikeDialog(Context context, DislikeInfo dislikeInfo) {
        super(context);
        this.dislikeInfo = dislikeInfo;
        // 平铺过滤词，遇到二级选项则递归展开
        this.filterWords = flattenFilterWords(dislikeInfo.getFilterWords());
        this.personalizationPrompt = dislikeInfo.getPersonalizationPrompt();
    }

    /**
     * Works depth-first and keeps order, replacing each word that has second options with its own
     * flattened options. Example: [A, B{B1, B2}, C] becomes [A, B1, B2, C]. A null list gives an
     * empty list.
     */
    private List<FilterWord> flattenFilterWords(List<FilterWord> rawWords) {
        List<FilterWord> result = new ArrayList<>();
        if (rawWords != null) {
            for (FilterWord word : rawWords) {
                if (word.hasSecondOptions()) {
                    result.addAll(flattenFilterWords(word.getOptions()));
                } else {
                    result.add(word);
                }
            }
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This ID must match the layout from getLayoutId and the ID returned by
        // getTTDislikeListViewIds.
        TTDislikeListView listView = findViewById(R.id.lv_dislike_custom);
        listView.setAdapter(new FilterAdapter());
        listView.setOnItemClickListener((parent, view, position, id) -> onItemClicked(parent, view, position, id));
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }

    @Override
    public int[] getTTDislikeListViewIds() {
        return new int[]{R.id.lv_dislike_custom};
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_dialog_dislike;
    }

    /**
     * Dismisses first, then passes the adapter item at the tapped position. If that lookup throws,
     * the listener still runs with null, so listeners have to handle null.
     */
    private void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        if (listener != null) {
            FilterWord selected = null;
            try {
                selected = (FilterWord)parent.getAdapter().getItem(position);
            } catch (Throwable ignored) {
            }
            listener.onFilterSelected(selected);
        }
    }

    class FilterAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return filterWords == null ? 0 : filterWords.size();
        }

        @Override
        public Object getItem(int position) {
            return filterWords == null ? null : filterWords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FilterWord filterWord = (FilterWord) getItem(position);
            // Builds a new TextView for every row instead of reusing convertView.
            TextView textView = new TextView(getContext());
            textView.setPadding(40, 40, 40, 40);
            textView.setTextColor(Color.BLACK);
            textView.setGravity(Gravity.CENTER);
            textView.setText(filterWord.getName());
            return textView;
        }
    }

    /**
     * Dislike 选项回调
     */
    public interface OnFilterSelectedListener {
        void onFilterSelected(FilterWord filterWord);
    }

    /**
     * Only one listener is kept, so a later call replaces it; with no listener set, a tap only
     * dismisses the dialog.
     */
    public void setOnFilterSelectedListener(OnFilterSelectedListener listener) {
        this.listener = listener;
    }
}
