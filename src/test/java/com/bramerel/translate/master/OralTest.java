/*
 * Drives the oral-practice tab of MainActivity under Robolectric. setUp gives every bundled phrase
 * MP3 a fake media entry PHRASE_MS long, opens the main screen on the tab and waits until both
 * child pages have rows. The tests then tap rows or the prev/play/next buttons, idle the main
 * looper, and read which asset OralFragment's player holds, the row text colours and the
 * play-button icon. The field oral must be looked up again by showOralTab after any rebuild,
 * because the fragment instance changes.
 */
package com.bramerel.translate.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.translate.master.activity.MainActivity;
import com.bramerel.translate.master.entity.OralModel;
import com.bramerel.translate.master.fragment.OralFragment;
import com.bramerel.translate.master.fragment.OralItemFragment;
import com.bramerel.translate.master.ui.OralListAdapter;
import com.qmuiteam.qmui.widget.QMUIViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OralTest {
    /**
     * Duration in milliseconds given to every phrase. The auto-advance test idles 100 ms past it
     * so that the completion callback fires.
     */
    private static final int PHRASE_MS = 1500;
    /**
     * Maps each asset's start offset in the APK to its name. It is filled only while empty, so
     * later tests reuse it instead of opening all 28 descriptors again.
     */
    private static final Map<Long, String> ASSETS = new HashMap<>();
    private ActivityController<MainActivity> controller;
    private OralFragment oral;

    @Before
    public void setUp() throws IOException {
        TestSupport.startHost();
        // A fresh install: no copy of en.db yet.
        new File("/data/data/com.bramerel.translate.master/databases/en.db").delete();
        // The host's media framework finds an asset by its offset in the resource APK the descriptor reads.
        if (ASSETS.isEmpty()) {
            // Asset ids 1 to 28 are all expected to exist; openFd throws IOException for a missing
            // one, and setUp then fails.
            for (int id = 1; id <= 28; id++) {
                String name = "foreign/" + id + ".mp3";
                ASSETS.put(RuntimeEnvironment.getApplication().getAssets().openFd(name).getStartOffset(), name);
            }
        }
        // When the player is given a file descriptor, the offset is turned back into the plain
        // "foreign/N.mp3" name. This lets the media info below and assertPlaying's comparison both
        // key on that name. An unknown offset maps to null.
        DataSource.setFileDescriptorTransform((fd, offset) -> ASSETS.get(offset));
        for (String name : ASSETS.values()) {
            // MediaInfo(PHRASE_MS, 0) means a 1500 ms duration and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(name), new ShadowMediaPlayer.MediaInfo(PHRASE_MS, 0));
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((QMUIViewPager) controller.get().findViewById(R.id.pager)).setCurrentItem(1);
        showOralTab();
    }

    private void showOralTab() {
        // If more than one OralFragment is attached, the last one found is kept.
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof OralFragment) {
                oral = (OralFragment) f;
            }
        }
        // Both pages load their data asynchronously, so the tests wait until each adapter reports
        // rows before touching them.
        TestSupport.await(() -> page(0).getAdapter().getItemCount() > 0 && page(1).getAdapter().getItemCount() > 0);
    }

    @After
    public void tearDown() {
        // Running the full pause-stop-destroy sequence lets the fragment release its player before
        // the next test.
        controller.pause().stop().destroy();
    }

    private RecyclerView page(int index) {
        // The order of the child fragment manager's list is taken as the page order.
        Fragment item = oral.getChildFragmentManager().getFragments().get(index);
        return item.getView().findViewById(R.id.recyclerOral);
    }

    private int rowColor(int page, int row) {
        RecyclerView list = page(page);
        // A manual measure and a fixed 1000×4000 layout make the RecyclerView bind holders for its
        // first rows. Without them, findViewHolderForAdapterPosition would have nothing to return.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_item)).getCurrentTextColor();
    }

    private void assertPlaying(int id) {
        MediaPlayer player = OralFragment.getPlayer(oral);
        assertTrue(player.isPlaying());
        // Compares against the same asset-name key that setUp registered.
        assertEquals(DataSource.toDataSource("foreign/" + id + ".mp3"), shadowOf(player).getDataSource());
    }

    private int playIcon() {
        // Reads the resource id the button's current drawable was created from.
        return shadowOf(((ImageButton) oral.getView().findViewById(R.id.playButton)).getDrawable()).getCreatedFromResId();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        oral.getView().findViewById(id).performClick();
        idle();
    }

    @Test
    public void pageListsItsPhrasesAndTappingPlaysAndHighlightsOnItsPageOnly() {
        List<String> en = new ArrayList<>();
        for (Object m : ((OralListAdapter) page(0).getAdapter()).getData()) {
            en.add(((OralModel) m).getEn());
        }
        assertEquals(List.of("Hello", "Thank you", "Good morning", "Goodbye"), en);
        // Before any tap, row 0 of page 0 is highlighted and no player exists yet.
        assertEquals(Color.parseColor("#6D9DFF"), rowColor(0, 0));
        assertNull(OralFragment.getPlayer(oral));

        // Row 1 of page 1 is asset 6, so page 1 starts at 5 while page 0 holds assets 1 to 4.
        page(1).findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertPlaying(6);
        assertEquals(Color.parseColor("#6D9DFF"), rowColor(1, 1));
        assertEquals(Color.parseColor("#333333"), rowColor(0, 0));

        // Prev and next wrap within the current page. From 6, prev gives 5; prev again wraps to 8
        // (row 3); next from 8 wraps back to 5. Page 0 is never entered.
        click(R.id.prevButton);
        assertPlaying(5);
        click(R.id.prevButton);
        assertPlaying(8);
        assertEquals(Color.parseColor("#6D9DFF"), rowColor(1, 3));
        click(R.id.nextButton);
        assertPlaying(5);
    }

    @Test
    public void phraseEndPlaysNextPlayPausesAndLeavingStops() {
        // On a fresh tab, play starts at row 0 of page 0, which is asset 1.
        click(R.id.playButton);
        assertPlaying(1);
        // Idling 1600 ms lets the 1500 ms phrase finish, and the player moves on to asset 2 and
        // highlights row 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PHRASE_MS + 100));
        assertPlaying(2);
        assertEquals(Color.parseColor("#6D9DFF"), rowColor(0, 1));

        // Play pressed while playing releases the player (getPlayer returns null) and shows the
        // play icon. Pressing it again resumes at phrase 2 with the pause icon.
        click(R.id.playButton);
        assertNull(OralFragment.getPlayer(oral));
        assertEquals(R.mipmap.ic_main2_play, playIcon());
        click(R.id.playButton);
        assertPlaying(2);
        assertEquals(R.mipmap.ic_main2_pause, playIcon());

        ((QMUIViewPager) controller.get().findViewById(R.id.pager)).setCurrentItem(0);
        // Moving the pager to item 0 has just left the tab, which releases the player and resets
        // the icon.
        assertNull(OralFragment.getPlayer(oral));
        assertEquals(R.mipmap.ic_main2_play, playIcon());

        // the screen rebuilt while a phrase plays (e.g. rotation): the player goes, the pages come back
        ((QMUIViewPager) controller.get().findViewById(R.id.pager)).setCurrentItem(1);
        click(R.id.playButton);
        OralFragment before = oral;
        // The old instance must have released its player. showOralTab then finds the new fragment
        // and waits for its pages to fill again.
        controller.recreate();
        assertNull(OralFragment.getPlayer(before));
        showOralTab();
    }
}
