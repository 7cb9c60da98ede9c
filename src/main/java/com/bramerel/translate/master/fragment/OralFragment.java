/*
 * Plays the audio of common phrases from app assets, using one shared list chosen by the tab pages
 * shown below the player. lazyLoad builds seven OralItemFragment pages, one per category id, and
 * wires the previous, play and next buttons. A page posts OralEvent, which doOralEvent uses to
 * replace the list, the position and the type, optionally starting playback. startPlayback then
 * builds a fresh MediaPlayer for the item at the position, posts OralItemEvent once playing
 * starts, and advances when the phrase completes. The single player field is released when the
 * view is destroyed, when the tab is hidden, or when a new item starts.
 */
package com.bramerel.translate.master.fragment;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.text.TextPaint;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;

import com.flyco.tablayout.SlidingTabLayout;
import com.bramerel.translate.master.R;
import com.bramerel.translate.master.ViewIds;
import com.bramerel.translate.master.ads.VipGatedActivity;
import com.bramerel.translate.master.base.BaseFragment;
import com.bramerel.translate.master.entity.OralEvent;
import com.bramerel.translate.master.entity.OralItemEvent;
import com.bramerel.translate.master.entity.OralModel;
import com.bramerel.translate.master.ui.PagerFragmentAdapter;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.QMUIViewPager;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class OralFragment extends VipGatedActivity {
	/**
	 * Phrases of the page that last posted an OralEvent; position indexes into this list and type
	 * names that page.
	 */
	private final ArrayList<OralModel> oralItems = new ArrayList<>();
	private int position;
	/**
	 * At most one player is held; releasePlayer always sets this field back to null.
	 */
	private MediaPlayer player;
	private String type = "1";
	private HashMap viewCache;

	// Moves to the next phrase, wrapping around to the first one
	private final void advanceToNextItem() {
		// Example: with three items and position 2, i becomes 3, which reaches the size and wraps
		// to 0 before playing.
		int i = this.position + 1;
		this.position = i;
		if (i >= this.oralItems.size()) {
			this.position = 0;
		}
		startPlayback();
	}

	/**
	 * These static accessors let the anonymous listeners read and change private state.
	 */
	public static final String getType(OralFragment oralFragment) {
		return oralFragment.type;
	}

	public static final void playCurrentItem(OralFragment oralFragment) {
		oralFragment.startPlayback();
	}

	public static final void playNextItem(OralFragment oralFragment) {
		oralFragment.advanceToNextItem();
	}

	/**
	 * Stops, resets and releases the player in that order, then clears the field. The play button
	 * then sees no player, and the next start builds a new one. Each step checks the field because
	 * it may already be null.
	 */
	private final void releasePlayer() {
		MediaPlayer mediaPlayer = this.player;
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
		MediaPlayer mediaPlayer2 = this.player;
		if (mediaPlayer2 != null) {
			mediaPlayer2.reset();
		}
		MediaPlayer mediaPlayer3 = this.player;
		if (mediaPlayer3 != null) {
			mediaPlayer3.release();
		}
		this.player = null;
	}

	public static final void setPosition(OralFragment oralFragment, int i) {
		oralFragment.position = i;
	}

	public static final void stopPlayback(OralFragment oralFragment) {
		oralFragment.releasePlayer();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public final void doOralEvent(OralEvent oralEvent) {
		// The whole list is replaced rather than merged, so the position carried by the event
		// always refers to the new list.
		this.type = oralEvent.getType();
		this.position = oralEvent.getPosition();
		this.oralItems.clear();
		this.oralItems.addAll(oralEvent.getOralData());
		// Only a tapped row asks for playback; the event that the first page posts after loading
		// only primes the list and position.
		if (oralEvent.getNeedPlay()) {
			((QMUIAlphaImageButton) findCachedView(ViewIds.playButton)).setImageResource(R.mipmap.ic_main2_pause);
			startPlayback();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_oral;
	}

	@Override
	protected void lazyLoad() {
		((QMUITopBarLayout) findCachedView(ViewIds.topBar)).setTitle("常用口语");
		// Category ids and titles are paired by index, so both lists must stay the same length;
		// the loop runs over the titles.
		ArrayList<String> types = CollectionsKt.arrayListOf("1", "52", "398", "537", "725", "921", "1028");
		ArrayList<String> titles = CollectionsKt.arrayListOf("日常", "交通", "住宿", "就餐", "购物", "旅游", "其他");
		ArrayList<BaseFragment> fragments = new ArrayList<>();
		int size = titles.size();
		for (int i = 0; i < size; i++) {
			fragments.add(OralItemFragment.Companion.newInstance(types.get(i)));
		}
		PagerFragmentAdapter pagerFragmentAdapter = new PagerFragmentAdapter(getChildFragmentManager(), fragments, titles);
		QMUIViewPager qMUIViewPager = (QMUIViewPager) findCachedView(ViewIds.qvpOral);
		qMUIViewPager.setAdapter(pagerFragmentAdapter);
		((SlidingTabLayout) findCachedView(ViewIds.stlOral)).setViewPager((QMUIViewPager) findCachedView(ViewIds.qvpOral));
		// Only the first tab title gets a fake-bold paint.
		TextPaint paint = ((SlidingTabLayout) findCachedView(ViewIds.stlOral)).getTitleView(0).getPaint();
		paint.setFakeBoldText(true);
		initControlListeners();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releasing the player together with the view keeps audio and its callbacks from outliving
		// the screen.
		releasePlayer();
		clearViewCache();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Leaving the tab stops the audio and resets the icon. The null check covers calls made
		// before the view exists, when findCachedView returns null.
		if (!isVisibleToUser) {
			AppCompatImageButton playButton = (QMUIAlphaImageButton) findCachedView(ViewIds.playButton);
			if (playButton != null) {
				playButton.setImageResource(R.mipmap.ic_main2_play);
			}
			releasePlayer();
		}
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
				// When there is no root yet, or no longer one, the method returns null without
				// caching.
				return null;
			}
			view = view2.findViewById(i);
			this.viewCache.put(Integer.valueOf(i), view);
		}
		return view;
	}

	/**
	 * Previous and next always start a new item, so they show the pause icon before playing.
	 */
	private final void initControlListeners() {
		((QMUIAlphaImageButton) findCachedView(ViewIds.prevButton)).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				((QMUIAlphaImageButton) OralFragment.this.findCachedView(ViewIds.playButton)).setImageResource(R.mipmap.ic_main2_pause);
				// Steps back with wrap-around: from position 0 it goes to size minus one, for
				// example 4 when there are five items.
				OralFragment.setPosition(OralFragment.this, OralFragment.getPosition(OralFragment.this) - 1);
				if (OralFragment.getPosition(OralFragment.this) < 0) {
					OralFragment.setPosition(OralFragment.this, OralFragment.getOralItems(OralFragment.this).size() - 1);
				}
				OralFragment.playCurrentItem(OralFragment.this);
			}
		});
		((QMUIAlphaImageButton) findCachedView(ViewIds.playButton)).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				MediaPlayer player = OralFragment.getPlayer(OralFragment.this);
				// No player, or a player that is not playing, counts as stopped, so a tap starts
				// the current phrase from its beginning. Otherwise the tap releases the player
				// rather than pausing it.
				if (player == null || !player.isPlaying()) {
					((QMUIAlphaImageButton) OralFragment.this.findCachedView(ViewIds.playButton)).setImageResource(R.mipmap.ic_main2_pause);
					OralFragment.playCurrentItem(OralFragment.this);
					return;
				}
				((QMUIAlphaImageButton) OralFragment.this.findCachedView(ViewIds.playButton)).setImageResource(R.mipmap.ic_main2_play);
				OralFragment.stopPlayback(OralFragment.this);
			}
		});
		((QMUIAlphaImageButton) findCachedView(ViewIds.nextButton)).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				((QMUIAlphaImageButton) OralFragment.this.findCachedView(ViewIds.playButton)).setImageResource(R.mipmap.ic_main2_pause);
				OralFragment.playNextItem(OralFragment.this);
			}
		});
	}

	// Plays the audio asset of the current phrase and moves on to the next one when it ends
	private final void startPlayback() {
		try {
			// Releasing first keeps a single player alive before a new one is built for the
			// current position.
			releasePlayer();
			this.player = new MediaPlayer();
			// For an item with id 12, the asset read is foreign/12.mp3.
			String assetPath = "foreign/" + this.oralItems.get(this.position).getId() + ".mp3";
			AssetFileDescriptor openFd = this.activity.getAssets().openFd(assetPath);
			MediaPlayer mediaPlayer = this.player;
			if (mediaPlayer != null) {
				// The descriptor points into the packaged file, so the start offset and declared
				// length select just this asset's bytes.
				mediaPlayer.setDataSource(openFd.getFileDescriptor(), openFd.getStartOffset(), openFd.getDeclaredLength());
			}
			// The platform allows the descriptor to be closed once setDataSource has returned.
			openFd.close();
			MediaPlayer mediaPlayer2 = this.player;
			if (mediaPlayer2 != null) {
				mediaPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public final void onPrepared(MediaPlayer mediaPlayer) {
						mediaPlayer.start();
						// Tells the page whose type matches which row is now playing, so that page
						// can highlight and scroll to that row.
						EventBus.getDefault().post(new OralItemEvent(OralFragment.getType(OralFragment.this), OralFragment.getPosition(OralFragment.this)));
					}
				});
			}
			MediaPlayer mediaPlayer3 = this.player;
			if (mediaPlayer3 != null) {
				mediaPlayer3.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public final void onCompletion(MediaPlayer mediaPlayer) {
						// Finishing a phrase moves on to the next one and wraps at the end, so
						// playback continues until it is stopped.
						OralFragment.playNextItem(OralFragment.this);
					}
				});
			}
			MediaPlayer mediaPlayer4 = this.player;
			if (mediaPlayer4 != null) {
				mediaPlayer4.setLooping(false);
			}
			MediaPlayer mediaPlayer5 = this.player;
			if (mediaPlayer5 != null) {
				// All listeners are attached before prepare, so the prepared and completion
				// callbacks are in place when the player needs them.
				mediaPlayer5.prepare();
			}
		} catch (Exception e2) {
			// Any failure in the steps above lands here, including a missing asset or a position
			// read from an empty list; the half-built player is then released.
			e2.printStackTrace();
			releasePlayer();
			// Nothing plays, so the button offers play again.
			AppCompatImageButton playButton = (QMUIAlphaImageButton) findCachedView(ViewIds.playButton);
			if (playButton != null) {
				playButton.setImageResource(R.mipmap.ic_main2_play);
			}
		}
	}

	public static final MediaPlayer getPlayer(OralFragment oralFragment) {
		return oralFragment.player;
	}

	public static final ArrayList getOralItems(OralFragment oralFragment) {
		return oralFragment.oralItems;
	}

	public static final int getPosition(OralFragment oralFragment) {
		return oralFragment.position;
	}
}
