/*
 * Drives the chapter screens and PlayerService under Robolectric, which starts no services by
 * itself. chapters() opens MainActivity for one book and returns its chapter list; clicking a
 * chapter leaves a start intent, and the tests build PlayerService from that intent. Each playing
 * test sets ShadowMediaPlayer's media info provider before the service is built, so every track
 * has a 90000 ms duration. Statics such as audiolistitem.txtChapters and files under external
 * storage are shared state that a test sets up and, where needed, restores.
 */
package online.selleno.poc;

import static online.selleno.poc.TestPlayer.app;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

	/**
	 * The pay extra picks the list: a book name, favorites, playlist, or, with oforon true, a
	 * folder under selleno on external storage. setup() runs the activity through onResume, so the
	 * list is filled on return.
	 */
	private static ListView chapters(String chapter, String pay, boolean onDevice) {
		Intent intent = new Intent(app(), MainActivity.class).putExtra("chapter", chapter).putExtra("name", "Book")
				.putExtra("pay", pay).putExtra("oforon", onDevice);
		return (ListView) Robolectric.buildActivity(MainActivity.class, intent).setup().get().findViewById(R.id.listViewId_chapters);
	}

	/**
	 * Adapter items are maps, and the shown name is under songTitle.
	 */
	private static String title(ListView list, int position) {
		return (String) ((Map<?, ?>) list.getAdapter().getItem(position)).get("songTitle");
	}

	@Test
	public void tappingAChapterPlaysTheBookFromIt() {
		ListView list = chapters("1", "Exodus", false);
		assertEquals(40, list.getAdapter().getCount());
		shadowOf(list).performItemClick(2);
		assertEquals(1, MainActivity.intChapterId);

		// MediaInfo takes a duration and a preparation delay, so tracks report 90000 ms and are
		// ready with no delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(90000, 0));
		// The click only records the start; the service is built from that intent here.
		Intent start = shadowOf(app()).getNextStartedService();
		PlayerService player = Robolectric.buildService(PlayerService.class, start).create().startCommand(0, 1).get();
		// Preparation completes on the main looper, so status reads 1 (playing) only after idling.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, player.getStatus());
		assertEquals(2, player.getCurrentIndex());
		// The label is one-based: index 2 gives chapter 3.
		assertEquals("Exodus 3", player.getCurrentlbel());
		assertEquals(90000, player.getCurrentTrackDuration());
	}

	@Test
	public void aChapterOnTheDevicePlaysItsFile() throws Exception {
		File psalm = new File(Environment.getExternalStorageDirectory(), "selleno/psalms/Psa023.mp3");
		psalm.getParentFile().mkdirs();
		psalm.createNewFile();
		// Index 22 in a 0-based chapter array is Psalm 23. The flag is set only while the list is
		// built, then restored at once because the static array outlives this test.
		audiolistitem.txtChapters[22][22][4] = "1";
		ListView psalms = chapters("22", "Psalms", false);
		audiolistitem.txtChapters[22][22][4] = "0";
		shadowOf(psalms).performItemClick(22);

		List<DataSource> played = new ArrayList<DataSource>();
		// add always returns true, so every source is recorded in request order and still gets
		// media info.
		ShadowMediaPlayer.setMediaInfoProvider(source -> played.add(source) ? new ShadowMediaPlayer.MediaInfo(90000, 0) : null);
		PlayerService player = Robolectric.buildService(PlayerService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1).get();
		// Psalm 24 has no device flag, so the next track streams from the server URL rather than a
		// file.
		player.nextTrack();
		assertEquals(Arrays.asList(DataSource.toDataSource(psalm.getPath()),
				DataSource.toDataSource("http://audio.appserver.example/psalms/Psa-024.mp3")), played);
	}

	@Test
	public void favouritesPlaylistAndTheFilesOnTheDevice() throws Exception {
		ListView genesis = chapters("0", "Genesis", false);
		// The long click adds the chapter at position 4, Genesis 5; the listener is given no view.
		genesis.getOnItemLongClickListener().onItemLongClick(genesis, null, 4, 4);
		assertEquals("Added to Favorites", ShadowToast.getTextOfLatestToast());
		ListView favorites = chapters("0", "favorites", false);
		assertEquals(1, favorites.getAdapter().getCount());
		assertEquals("Genesis 5", title(favorites, 0));

		// Playing Genesis from chapter 1 makes its 50 chapters the playlist.
		shadowOf(genesis).performItemClick(0);
		assertEquals(50, chapters("0", "playlist", false).getAdapter().getCount());

		File ruth = new File(Environment.getExternalStorageDirectory(), "selleno/ruth");
		ruth.mkdirs();
		new File(ruth, "Rut01.mp3").createNewFile();
		// The text file is there to show that the device list skips non-mp3 files and drops the
		// extension.
		new File(ruth, "notes.txt").createNewFile();
		ListView onDevice = chapters("0", "ruth", true);
		assertEquals(1, onDevice.getAdapter().getCount());
		assertEquals("Rut01", title(onDevice, 0));
	}

	@Test
	public void playPausesResumesAndTracksStayInsideTheList() {
		// Book 7 from position 0; its labels read Ruth, and the list has 4 chapters, so index 3 is
		// the last.
		PlayerService player = TestPlayer.running(7, 0);
		assertEquals(1, player.getStatus());
		player.play();
		assertEquals(2, player.getStatus());
		player.play();
		// Status goes 1 playing, 2 paused, 1 again; play toggles between them.
		assertEquals(1, player.getStatus());

		// Neither prevTrack at the first index nor nextTrack at the last wraps around.
		player.prevTrack();
		assertEquals(0, player.getCurrentIndex());
		player.playTrack(3);
		player.nextTrack();
		assertEquals(3, player.getCurrentIndex());
		assertEquals("Ruth 4", player.getCurrentlbel());

		player.onCompletion(null);
		// Completion leaves status 0 rather than moving on, and play from 0 needs a looper idle to
		// prepare again.
		assertEquals(0, player.getStatus());
		player.play();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, player.getStatus());
		player.stop();
		assertEquals(0, player.getCurrentTrackDuration());
	}

	@Test
	public void formatsTrackDurations() {
		assertEquals("0:00", PlayerService.formatTrackDuration(0));
		// Seconds are truncated: 65999 ms is 65 s, so 1:05.
		assertEquals("1:05", PlayerService.formatTrackDuration(65999));
		// 3700000 ms is 3700 s, 61 min 40 s; minutes never roll into hours.
		assertEquals("61:40", PlayerService.formatTrackDuration(3700000));
	}
}
