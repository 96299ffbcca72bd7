/*
 * Helpers that stand in for the Android system in the tests. running() and started() build
 * PlayerService from a start intent, because Robolectric does not start services itself. bind()
 * registers the service's binder so a screen's bindService call receives it. until() waits out
 * work that background threads post to the main looper.
 */
package online.selleno.poc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Stands for Android where the screens bind to PlayerService. */
final class TestPlayer {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A running PlayerService playing the chapters of book from position, bound by the screens. */
	static PlayerService running(int book, int position) {
		// The provider must be set before the service prepares its first track.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(90000, 0));
		// getPlayerService gives the start intent for the book's chapter list at that position;
		// startCommand passes flags 0 and start id 1.
		PlayerService service = Robolectric.buildService(PlayerService.class, PlayerService.getPlayerService(app(),
				new audiolistitem().LinkTeastChapters(book, "E"), position)).create().startCommand(0, 1).get();
		bind(service);
		shadowOf(Looper.getMainLooper()).idle();
		return service;
	}

	/**
	 * As Android, where a screen's onCreate has started PlayerService: the running service, or one
	 * built from that start intent, takes the intent and answers the screen's bind.
	 */
	static PlayerService started(PlayerService running) {
		Intent start = null;
		// Only the last PlayerService start is kept, so the latest intent wins.
		for (Intent intent : shadowOf(app()).getAllStartedServices()) {
			if (PlayerService.class.getName().equals(intent.getComponent().getClassName())) {
				start = intent;
			}
		}
		// With no start recorded, the given service comes back unchanged, even null.
		if (start == null) {
			return running;
		}
		// A running service is reused so its playing state carries over; only when there is none
		// is one created from the intent.
		PlayerService service = running != null ? running : Robolectric.buildService(PlayerService.class, start).create().get();
		service.onStartCommand(start, 0, 1);
		bind(service);
		return service;
	}

	/** The service's binder answers the screens' binds to PlayerService. */
	private static void bind(PlayerService service) {
		shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), PlayerService.class), service.onBind(null));
	}

	/** Runs the main looper until the condition holds, as threads post to it. */
	static void until(Callable<Boolean> condition) throws Exception {
		// Polls at most 500 times at 10 ms, about 5 s; the sleep lets server and worker threads
		// run before the looper drains what they posted.
		for (int i = 0; i < 500 && !condition.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails the test if the condition never held.
		assertTrue(condition.call());
	}
}
