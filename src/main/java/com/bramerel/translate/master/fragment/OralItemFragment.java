/*
 * Shows the phrase list of one category as a tab page and links that page to the player in
 * OralFragment through EventBus. The category id arrives in the arguments from newInstance and is
 * read back in lazyLoad. lazyLoad loads the rows on a background thread and sets them on the UI
 * thread. Tapping a row posts OralEvent with the page's whole list and the row index. OralFragment
 * answers with OralItemEvent, which doOralItemEvent uses to highlight the row on the matching page
 * and clear the selection on other pages.
 */
package com.bramerel.translate.master.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.bramerel.translate.master.R;
import com.bramerel.translate.master.ViewIds;
import com.bramerel.translate.master.ads.VipGatedActivity;
import com.bramerel.translate.master.entity.OralEvent;
import com.bramerel.translate.master.entity.OralItemEvent;
import com.bramerel.translate.master.ui.OralListAdapter;
import com.bramerel.translate.master.ui.SingleSelectAdapter;
import com.bramerel.translate.master.util.OralDatabase;
import com.qmuiteam.qmui.widget.QMUIEmptyView;

import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class OralItemFragment extends VipGatedActivity {
	public static final Companion Companion = new Companion();
	private OralListAdapter adapter;
	/**
	 * Category id used both for the queries and for matching events; "1" is the default when no
	 * argument supplies one.
	 */
	private String type = "1";
	private HashMap viewCache;

	public static final class Companion {
		private Companion() {
		}

		public final OralItemFragment newInstance(String type) {
			OralItemFragment oralItemFragment = new OralItemFragment();
			Bundle bundle = new Bundle();
			// The id is stored in the arguments bundle under paramsType, which the fragment keeps
			// across recreation, and lazyLoad reads it back from there.
			bundle.putString("paramsType", type);
			oralItemFragment.setArguments(bundle);
			return oralItemFragment;
		}
	}

	public OralItemFragment() {
	}

	public static final OralListAdapter getAdapter(OralItemFragment oralItemFragment) {
		return oralItemFragment.adapter;
	}

	public static final String getType(OralItemFragment oralItemFragment) {
		return oralItemFragment.type;
	}

	// Highlights the phrase being played when it belongs to this page, clears the selection otherwise
	@Subscribe(threadMode = ThreadMode.MAIN)
	public final void doOralItemEvent(OralItemEvent oralItemEvent) {
		if (TextUtils.equals(oralItemEvent.getType(), this.type)) {
			SingleSelectAdapter singleSelectAdapter = this.adapter;
			if (singleSelectAdapter != null) {
				singleSelectAdapter.selectPosition(oralItemEvent.getPosition());
			}
			// Only the visible page scrolls; a hidden page with the same type just updates its
			// selection.
			if (isVisibleToUser()) {
				RecyclerView recyclerView = (RecyclerView) findCachedView(ViewIds.recyclerOral);
				if (recyclerView != null) {
					recyclerView.smoothScrollToPosition(oralItemEvent.getPosition());
					return;
				}
				return;
			}
			return;
		}
		SingleSelectAdapter singleSelectAdapter2 = this.adapter;
		if (singleSelectAdapter2 != null) {
			// A page of another type selects -1, which leaves none of its rows highlighted.
			singleSelectAdapter2.selectPosition(-1);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_oral_item;
	}

	@Override
	protected void lazyLoad() {
		String string;
		Bundle arguments = getArguments();
		// If the arguments or the key are missing, the current type is kept.
		if (arguments == null || (string = arguments.getString("paramsType")) == null) {
			string = this.type;
		}
		this.type = string;
		// The adapter starts empty and is filled once the background load finishes.
		this.adapter = new OralListAdapter(new ArrayList());
		OralListAdapter oralListAdapter = this.adapter;
		if (oralListAdapter != null) {
			oralListAdapter.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public final void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
					EventBus eventBus = EventBus.getDefault();
					String type = OralItemFragment.getType(OralItemFragment.this);
					BaseQuickAdapter adapter = OralItemFragment.getAdapter(OralItemFragment.this);
					// The event carries the adapter's whole data list, which OralFragment copies
					// into its own list, together with the tapped index and needPlay set to true.
					eventBus.post(new OralEvent(type, adapter.getData(), position, true));
				}
			});
		}
		RecyclerView recyclerView = (RecyclerView) findCachedView(ViewIds.recyclerOral);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.setAdapter(this.adapter);
		// Loads the phrases of this page off the main thread
		ThreadsKt.thread(true, false, null, null, -1, new Function0<Unit>() {
			@Override
			public Unit invoke() {
				// Runs two queries: first the ids under this category, then the records for those
				// ids.
				ArrayList<String> ids = OralDatabase.getInstance().queryIdsByCid(OralItemFragment.getType(OralItemFragment.this));
				final ArrayList models = OralDatabase.getInstance().queryRecordsByCids(ids);
				// The adapter and views are touched only back on the UI thread. The activity kept at
				// view creation still takes the post when the page was left before the load ended.
				OralItemFragment.this.activity.runOnUiThread(new Runnable() {
					@Override
					public final void run() {
						BaseQuickAdapter listAdapter = OralItemFragment.getAdapter(OralItemFragment.this);
						if (listAdapter != null) {
							listAdapter.setList(models);
						}
						QMUIEmptyView emptyView = (QMUIEmptyView) OralItemFragment.this.findCachedView(ViewIds.emptyView);
						if (emptyView != null) {
							emptyView.hide();
						}
						// The first page selects its first phrase without starting playback
						if (TextUtils.equals(OralItemFragment.getType(OralItemFragment.this), "1")) {
							SingleSelectAdapter selectAdapter = OralItemFragment.getAdapter(OralItemFragment.this);
							if (selectAdapter != null) {
								selectAdapter.selectPosition(0);
							}
							EventBus eventBus = EventBus.getDefault();
							String type = OralItemFragment.getType(OralItemFragment.this);
							BaseQuickAdapter dataAdapter = OralItemFragment.getAdapter(OralItemFragment.this);
							List data = dataAdapter.getData();
							// Posting with position 0 hands OralFragment a list before any tap, so
							// its play and next buttons have phrases to work with.
							eventBus.post(new OralEvent(type, data, 0, false));
						}
					}
				});
				return Unit.INSTANCE;
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Emptying the cache lets a recreated layout be looked up afresh instead of reusing views
		// from the destroyed one.
		clearViewCache();
	}

	public void clearViewCache() {
		HashMap hashMap = this.viewCache;
		if (hashMap != null) {
			hashMap.clear();
		}
	}

	// Looks a view up once and keeps it until the view is destroyed
	public View findCachedView(int i) {
		if (this.viewCache == null) {
			this.viewCache = new HashMap();
		}
		View view = (View) this.viewCache.get(Integer.valueOf(i));
		if (view == null) {
			View view2 = getView();
			if (view2 == null) {
				// When there is no root view, the method returns null without caching; a null
				// result from findViewById is stored but looked up again later, because null reads
				// as absent.
				return null;
			}
			view = view2.findViewById(i);
			this.viewCache.put(Integer.valueOf(i), view);
		}
		return view;
	}
}
