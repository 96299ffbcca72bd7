/*
 * Robolectric tests of NowPlayingActivity: its testament list, slide menu and pages, the paid
 * download button, the now-playing panel and its notification, playback limits when offline,
 * pauses for phone calls, and exit by two back presses. start() builds the activity in steps so
 * the test's player is attached between create and start, then idles the main looper so posted
 * work has run. Tests share static state such as MainActivity.intChapterId, the txtChapters marks
 * and NowPlayingActivity.lastBackPress, and they set or reset what they rely on.
 */
package online.selleno.poc;

import static online.selleno.poc.TestPlayer.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NowPlayingActivityTest {

	private PlayerService player;
	private ActivityController<NowPlayingActivity> screen;

	private NowPlayingActivity start() {
		NowPlayingActivity.lastBackPress = 0; // as in a new process: no back press yet
		screen = Robolectric.buildActivity(NowPlayingActivity.class).create();
		// Passes whatever player the test set up before calling start, or null when there is none.
		player = TestPlayer.started(player);
		screen.start().postCreate(null).resume().visible();
		shadowOf(Looper.getMainLooper()).idle();
		return screen.get();
	}

	private static Map<?, ?> row(ListView list, int position) {
		// Adapter items are the row maps, read by keys such as bibleTitle.
		return (Map<?, ?>) list.getAdapter().getItem(position);
	}

	private static void click(NowPlayingActivity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling lets the dialogs, starts and UI updates posted by the click settle before the
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static long timerThreads() {
		// java.util.Timer names its thread Timer-N, so this counts the live timer threads.
		return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread.getName().startsWith("Timer-")).count();
	}

	private static void offline() {
		// A null active network makes ConnectionDetector report offline.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void listsTheBooksOfEachTestamentAndOpensTheMenu() {
		NowPlayingActivity activity = start();
		ListView list = activity.findViewById(R.id.listViewId_bible);
		assertEquals(46, list.getAdapter().getCount());
		assertEquals("Genesis", row(list, 0).get("bibleTitle"));
		assertEquals("50", row(list, 0).get("total"));
		// Showing the screen also starts ArrayService.
		assertEquals(ArrayService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

		((Spinner) activity.findViewById(R.id.spinner_idTeastment)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		// Spinner position 1 switches the list to the 27 New Testament books.
		assertEquals(27, list.getAdapter().getCount());
		assertEquals("Matthew", row(list, 0).get("bibleTitle"));

		// The menu entries stay hidden until the menu icon is clicked.
		assertFalse(activity.findViewById(R.id.textViewId_Favorites).isShown());
		click(activity, R.id.imageView_sildemenu);
		assertTrue(activity.findViewById(R.id.textViewId_Favorites).isShown());
	}

	@Test
	public void aNewTestamentBookOpensItsChapters() {
		NowPlayingActivity activity = start();
		((Spinner) activity.findViewById(R.id.spinner_idTeastment)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf((ListView) activity.findViewById(R.id.listViewId_bible)).performItemClick(1);
		Intent chapters = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), chapters.getComponent().getClassName());
		// Row 1 of the New Testament is Mark, sent as the absolute book index 47 = 46 + 1.
		assertEquals("47", chapters.getStringExtra("chapter"));
		assertEquals("Mark", chapters.getStringExtra("name"));
	}

	@Test
	public void theMenuOpensEachPage() {
		NowPlayingActivity activity = start();
		int[] entries = {R.id.textViewId_Favorites, R.id.textViewId_Playlist, R.id.textViewId_News, R.id.textViewId_AboutPoc, R.id.textViewId_About};
		// Each entry is expected to give a pay extra, a Value extra, or else the class name of the
		// started activity.
		String[] pages = {"favorites", "playlist", News.class.getName(), "2", "4"};
		for (int i = 0; i < entries.length; i++) {
			click(activity, entries[i]);
			Intent page = shadowOf(activity).getNextStartedActivity();
			String shown = page.hasExtra("pay") ? page.getStringExtra("pay") : page.hasExtra("Value") ? page.getStringExtra("Value") : page.getComponent().getClassName();
			assertEquals(pages[i], shown);
		}
		click(activity, R.id.textViewId_Like);
		// Like opens the store page of the app's own package.
		assertEquals("market://details?id=online.selleno.poc", shadowOf(activity).getNextStartedActivity().getDataString());
		// Without googletoken set, the download entry is hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.textViewId_Downloads).getVisibility());
	}

	@Test
	public void aPaidDownloadStartsOnlyWithAConnection() {
		// With googletoken set to 256, the download entry is shown.
		app().getSharedPreferences("googletoken", 0).edit().putInt("googletoken", 256).commit();
		NowPlayingActivity activity = start();
		shadowOf(app()).clearStartedServices();
		TextView download = activity.findViewById(R.id.textViewId_Downloads);
		assertTrue(download.isShown() || download.getVisibility() == View.VISIBLE);

		click(activity, R.id.textViewId_Downloads);
		// Confirms the download dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DownloadService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		// Confirming stores the full download flag as 1.
		assertEquals(1, app().getSharedPreferences("shareDownloadOn", 0).getInt("shareDownloadOn", 0));
		assertEquals("Cancel Download", download.getText().toString());

		// Resets the flag so the second click offers the download again, this time offline.
		app().getSharedPreferences("shareDownloadOn", 0).edit().putInt("shareDownloadOn", 0).commit();
		offline();
		click(activity, R.id.textViewId_Downloads);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Please connect internet", ShadowToast.getTextOfLatestToast());
		// Offline, the flag stays 0 and the label goes back to Download.
		assertEquals(0, app().getSharedPreferences("shareDownloadOn", 0).getInt("shareDownloadOn", 1));
		assertEquals("Download", download.getText().toString());
	}

	@Test
	public void nowPlayingShowsTheChapterAndItsNotification() throws Exception {
		player = TestPlayer.running(0, 2);
		NowPlayingActivity activity = start();
		TextView title = activity.findViewById(R.id.songCurrentTittle);
		NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		TestPlayer.until(() -> "Genesis 3".equals(title.getText().toString()));
		// 1:30 is formatTrackDuration of a 90000 ms duration.
		assertEquals("1:30", ((TextView) activity.findViewById(R.id.songTotalDurationLabel)).getText().toString());
		// track_3 is what IntResource returns for index 2, since 2 % 3 = 2.
		assertEquals(R.drawable.track_3, shadowOf(activity.findViewById(R.id.linearTopValue).getBackground()).getCreatedFromResId());
		SeekBar seek = activity.findViewById(R.id.songProgressBar);
		// fromUser true makes the listener seek the player, so 30000 ms becomes its progress.
		shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 30000, true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(30000, player.getCurrentTrackProgress());
		TestPlayer.until(() -> shadowOf(notifications).size() == 1);
		assertEquals("SelleNo", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle());

		// Stopping the player must remove the notification.
		player.stop();
		TestPlayer.until(() -> shadowOf(notifications).size() == 0);
	}

	@Test
	public void withoutAConnectionOnlyChaptersOnTheDevicePlay() {
		player = TestPlayer.running(5, 0);
		// Tells the screen which book's status marks decide what may play offline.
		MainActivity.intChapterId = 5;
		NowPlayingActivity activity = start();
		player.pause();
		offline();
		click(activity, R.id.imageViewID_Pla);
		assertEquals("Please connect internet", ShadowToast.getTextOfLatestToast());
		// Offline, play on a chapter that is not saved leaves the player paused, status 2.
		assertEquals(2, player.getStatus());
		click(activity, R.id.imageViewId_Next);
		// Next is refused as well, so the index stays 0.
		assertEquals(0, player.getCurrentIndex());

		// Once chapter 0 of book 5 is marked as saved, play resumes, and the mark is reset
		// afterwards.
		audiolistitem.txtChapters[5][0][4] = "1";
		click(activity, R.id.imageViewID_Pla);
		assertEquals(1, player.getStatus());
		audiolistitem.txtChapters[5][0][4] = "0";
	}

	@Test
	public void aFreshStartMeetsNoNullPlayer() {
		NowPlayingActivity activity = start();
		click(activity, R.id.imageViewID_Pla);
		// With no list loaded, the player stays stopped.
		assertEquals(0, player.getStatus());
		click(activity, R.id.imageViewId_Next);
		TelephonyManager telephony = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		// Clicks, call states and back presses must all run without a bound player, and two back
		// presses finish the activity.
		activity.onBackPressed();
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aRingingPhonePausesAndIdleResumes() {
		player = TestPlayer.running(0, 0);
		start();
		TelephonyManager telephony = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
		// Ringing pauses the player (2), and idle resumes it (1).
		assertEquals(2, player.getStatus());
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(1, player.getStatus());
	}

	@Test
	public void thePanelHeaderFollowsTheSlideAndBackTwiceExits() throws Exception {
		player = TestPlayer.running(0, 0);
		long timers = timerThreads();
		NowPlayingActivity activity = start();
		// A fully slid panel shows the album header and hides the list icon, and a translation of
		// 0 reverses that.
		activity.setActionBarTranslation(-1000);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.textViewAlbum_idHead).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.imageView_idlist).getVisibility());
		activity.setActionBarTranslation(0);
		assertEquals(View.GONE, activity.findViewById(R.id.textViewAlbum_idHead).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.imageView_idlist).getVisibility());

		activity.onBackPressed();
		// The first back press only arms the exit, since start() reset lastBackPress.
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		// Exiting also stops the player.
		assertEquals(0, player.getStatus());
		screen.pause().stop().destroy();
		// Waits for the number of Timer threads to return to its count before start, so destroying
		// the activity must end its refresher.
		TestPlayer.until(() -> timerThreads() == timers); // no refresher is left behind
	}
}
