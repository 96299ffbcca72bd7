/*
 * Robolectric tests of the book list screen All_bibleMain and of two preference helpers. They
 * check that the list shows the 46 Old Testament books, that a tapped row opens MainActivity with
 * the row index as the chapter extra, and that button1 moves a running player on or does nothing
 * when no player can be bound.
 */
package online.selleno.poc;

import static online.selleno.poc.TestPlayer.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AllBibleMainTest {

	@Test
	public void listsTheOldTestamentAndPlaysTrackOne() {
		PlayerService player = TestPlayer.running(0, 5);
		All_bibleMain activity = Robolectric.buildActivity(All_bibleMain.class).setup().get();
		// Idling the main looper delivers the pending callbacks before the list and the player are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = activity.findViewById(R.id.listViewId_bible);
		assertEquals(46, list.getAdapter().getCount());
		shadowOf(list).performItemClick(3);
		Intent chapters = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), chapters.getComponent().getClassName());
		// The chapter extra is the row index as text: row 3 gives "3".
		assertEquals("3", chapters.getStringExtra("chapter"));

		activity.findViewById(R.id.button1).performClick();
		assertEquals(1, player.getCurrentIndex());
	}

	@Test
	public void itsButtonDoesNothingWithoutARunningPlayer() {
		shadowOf(app()).declareComponentUnbindable(new ComponentName(app(), PlayerService.class)); // as a bind with flags 0 to no service
		All_bibleMain activity = Robolectric.buildActivity(All_bibleMain.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The test passes if this click throws nothing while PlayerService cannot be bound.
		activity.findViewById(R.id.button1).performClick();
	}

	@Test
	public void theSecretKeyAndTheLoginSessionAreKept() {
		PrefUtils.getInstance(app()).saveSecretKey("secret");
		assertEquals("secret", PrefUtils.getInstance(app()).getSecretKey());
		// Every SessionManager here is new, so the login flag has to persist in storage, not in
		// the instance.
		assertFalse(new SessionManager(app()).isLoggedIn());
		new SessionManager(app()).createLoginSession();
		assertTrue(new SessionManager(app()).isLoggedIn());
	}
}
