/*
 * Drives the download services against Robolectric's DownloadManager shadow, with preferences
 * written directly as the app stores them. Tests queue downloads, deliver completion broadcasts,
 * run service workers on their own threads and check the chapter status marks in
 * audiolistitem.txtChapters. forgetTheMarks resets those marks after each test because the table
 * is static. Empty files under selleno make chapters count as saved on the device.
 */
package online.selleno.poc;

import static online.selleno.poc.TestPlayer.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloadsTest.LegacyStorageRequest.class)
public class DownloadsTest {

	/** A device that keeps legacy external storage for the app, which targets SDK 25: any public folder takes downloads. */
	@Implements(DownloadManager.Request.class)
	public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
		/**
		 * The real Request this shadow belongs to, returned so calls can chain.
		 */
		@RealObject
		DownloadManager.Request request;

		@Implementation
		protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
			// The public folder is created before the destination is set from it.
			File base = Environment.getExternalStoragePublicDirectory(dirType);
			base.mkdirs();
			setDestinationFromBase(base, subPath);
			return request;
		}
	}

	/**
	 * Shadow of the app's DownloadManager, which records every enqueued request by its id.
	 */
	private final ShadowDownloadManager downloads = shadowOf((DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE));

	@After
	public void forgetTheMarks() {
		// txtChapters is static and shared by every test, so marks set in one test would carry
		// into later tests without this reset.
		for (String[][] book : audiolistitem.txtChapters) {
			for (String[] chapter : book) {
				chapter[4] = "0";
			}
		}
	}

	private static void onDevice(String path) throws Exception {
		// path is relative to selleno, for example genesis/Gen01.mp3, and mkdirs creates the book
		// folder first.
		File file = new File(Environment.getExternalStorageDirectory(), "selleno/" + path);
		file.getParentFile().mkdirs();
		file.createNewFile();
	}

	/**
	 * Each setting lives in a preference file named after it, under a key of the same name.
	 * Integers use putInt, and every other value is cast to String.
	 */
	private static void setting(String name, Object value) {
		if (value instanceof Integer) {
			app().getSharedPreferences(name, 0).edit().putInt(name, (Integer) value).commit();
		} else {
			app().getSharedPreferences(name, 0).edit().putString(name, (String) value).commit();
		}
	}

	private void complete(long id, int status) {
		// Sets the status the receiver will read, sends the completion broadcast for id, then
		// idles the main looper so the receiver has run before the asserts.
		shadowOf(downloads.getRequest(id)).setStatus(status);
		app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theFullDownloadQueuesOneMissingChapterAtATime() throws Exception {
		onDevice("genesis/Gen01.mp3");
		// Gen01 is already on the device, so the first chapter queued must be Gen-02.
		setting("shareDownloadOn", 1);
		((DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(new DownloadManager.Request(Uri.parse("http://audio.appserver.example/other.mp3"))); // another download, listed first
		DownloadService service = Robolectric.buildService(DownloadService.class, DownloadService.getDownloadService(app())).create().get();
		// onHandleIntent runs on its own thread because the worker blocks while it waits for
		// completions.
		Thread worker = new Thread(() -> service.onHandleIntent(null));
		worker.setDaemon(true);
		// BLOCKED means the worker has reached a synchronized block on this thread object and
		// cannot pass it until the test leaves this block.
		synchronized (worker) { // the worker stops where it first needs the monitor that a completion notifies
			worker.start();
			TestPlayer.until(() -> worker.getState() == Thread.State.BLOCKED);
			assertEquals("nothing can complete before the worker waits for it", 1, downloads.getRequestCount());
		}
		// Once the monitor is released, the worker enqueues its first chapter, making two
		// requests.
		TestPlayer.until(() -> downloads.getRequestCount() == 2);
		DownloadManager.Request first = downloads.getRequest(DownloadService.refid);
		assertEquals("http://audio.appserver.example/genesis/Gen-02.mp3", shadowOf(first).getUri().toString());
		// The pattern allows repeated slashes, and the saved name drops the hyphen.
		assertTrue(shadowOf(first).getDestination().getPath(), shadowOf(first).getDestination().getPath().matches(".*/selleno/+genesis/Gen02.mp3"));

		complete(DownloadService.refid, DownloadManager.STATUS_SUCCESSFUL);
		// Book 0, index 1 is Genesis 2, marked as on the device by the success.
		assertEquals("1", audiolistitem.txtChapters[0][1][4]);
		// The next missing chapter, Genesis 3, is queued only after that completion.
		TestPlayer.until(() -> downloads.getRequestCount() == 3);
		assertEquals("http://audio.appserver.example/genesis/Gen-03.mp3", shadowOf(downloads.getRequest(DownloadService.refid)).getUri().toString());
		DownloadService.backgroundThread = null; // the worker waits on, and no later test wakes it
	}

	@Test
	public void aFinishedFullDownloadIsNoLongerOfferedForCancel() {
		setting("shareDownloadOn", 1);
		// With this flag set, creating and destroying the service and then opening the screen must
		// leave the button reading Download, although shareDownloadOn is 1.
		DownloadService.isIntentServiceRunning = true;
		Robolectric.buildService(DownloadService.class).create().destroy();
		ActivityController<NowPlayingActivity> screen = Robolectric.buildActivity(NowPlayingActivity.class).create();
		TestPlayer.started(null);
		NowPlayingActivity activity = screen.start().postCreate(null).resume().visible().get();
		assertEquals("Download", ((TextView) activity.findViewById(R.id.textViewId_Downloads)).getText().toString());
	}

	@Test
	public void aCompletedDownloadMarksItsChapterAndQueuesTheNext() {
		setting("shareDownloadOn", 1);
		// The saved path names Exodus 3 as the book folder and the file name without a hyphen.
		setting("shareDownloadPath", "/exodus/Exo03.mp3");
		DownloadManager manager = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
		manager.enqueue(new DownloadManager.Request(Uri.parse("http://audio.appserver.example/other.mp3"))); // another download, listed first
		long id = manager.enqueue(new DownloadManager.Request(Uri.parse("http://audio.appserver.example/exodus/Exo-03.mp3")));
		complete(id, DownloadManager.STATUS_SUCCESSFUL);
		// Book 1, index 2 is Exodus 3, marked 1 on success, and DownloadSongService is then
		// started for the next song.
		assertEquals("1", audiolistitem.txtChapters[1][2][4]);
		assertEquals(DownloadSongService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

		setting("shareDownloadPath", "/exodus/Exo04.mp3");
		// A failed status while the path names Exodus 4 marks index 3 with 2.
		complete(id, DownloadManager.STATUS_FAILED);
		assertEquals("2", audiolistitem.txtChapters[1][3][4]);

		// With the full download off and no saved path, a success must start nothing.
		setting("shareDownloadOn", 0);
		app().getSharedPreferences("shareDownloadPath", 0).edit().clear().commit();
		// After clearing, getNextStartedService returns null unless the receiver starts a service.
		shadowOf(app()).clearStartedServices();
		complete(id, DownloadManager.STATUS_SUCCESSFUL);
		assertNull(shadowOf(app()).getNextStartedService());
	}

	@Test
	public void theNextSongIsTheFirstChapterNotOnTheDeviceFromTheSavedBook() throws Exception {
		// Book 2 is Leviticus: chapter 1 is marked failed and chapter 2 is on the device, so the
		// first chapter left is chapter 3.
		setting("shareDownloadVal", 2);
		audiolistitem.txtChapters[2][0][4] = "2";
		onDevice("leviticus/Lev02.mp3");
		DownloadSongService service = Robolectric.buildService(DownloadSongService.class, DownloadSongService.getDownloadService(app())).create().get();
		Thread worker = new Thread(() -> service.onHandleIntent(null)); // as IntentService's worker, with no looper
		worker.start();
		// join waits for the worker, and the toast it posted shows once the main looper idles.
		worker.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("file missing", ShadowToast.getTextOfLatestToast());
		assertEquals("/leviticus/Lev03.mp3", app().getSharedPreferences("shareDownloadPath", 0).getString("shareDownloadPath", null));
		// The id of the enqueued request is stored under shareRefId, and its URL keeps the hyphen.
		long id = app().getSharedPreferences("shareRefId", 0).getLong("shareRefId", 0);
		assertEquals("http://audio.appserver.example/leviticus/Lev-03.mp3", shadowOf(downloads.getRequest(id)).getUri().toString());
		// shareDownloadVal still holds book 2 afterwards.
		assertEquals(2, app().getSharedPreferences("shareDownloadVal", 0).getInt("shareDownloadVal", 0));
	}

	@Test
	public void chaptersOnTheDeviceAreMarked() throws Exception {
		onDevice("numbers/Num05.mp3");
		// Runs onHandleIntent directly on the test thread, then checks which chapters were marked.
		Robolectric.buildService(ArrayService.class, ArrayService.getArrayService(app())).create().get().onHandleIntent(null);
		// Num05 is chapter 5 of Numbers, index 4, while index 3 keeps 0.
		assertEquals("1", audiolistitem.txtChapters[3][4][4]);
		assertEquals("0", audiolistitem.txtChapters[3][3][4]);
	}
}
