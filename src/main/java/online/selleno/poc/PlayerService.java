/*
 * Wraps one MediaPlayer that is reset and prepared asynchronously for each track, with the row
 * list and the current index as shared state. Callers either start the service with an intent from
 * getPlayerService or bind to it and call play, pause, stop and the track methods. The prepared
 * flag guards every player call that needs a loaded source. Each status change goes through
 * setStatus, which marks changed and wakes the threads waiting on the service monitor, and take
 * clears the mark before a refresher waits.
 */
package online.selleno.poc;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Plays the chapter rows ({songPath, songTitle}) that MainActivity hands it. Status 0 is stopped,
 * 1 playing and 2 paused. Every change wakes the threads waiting on this service.
 */
public class PlayerService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

	private final IBinder binder = new PlayerBinder();
	private final MediaPlayer mediaPlayer = new MediaPlayer();
	private ArrayList<HashMap<String, String>> songs = new ArrayList<HashMap<String, String>>();
	private int currentIndex;
	private int status;
	/**
	 * True only from onPrepared until the next reset. start, pause, seekTo, getCurrentPosition and
	 * getDuration run only while it holds.
	 */
	private boolean prepared;
	private boolean changed;

	public class PlayerBinder extends Binder {
		public PlayerService getService() {
			return PlayerService.this;
		}
	}

	/** The intent that starts the service on songs at position. */
	public static Intent getPlayerService(Context context, ArrayList<HashMap<String, String>> songs, int position) {
		return new Intent(context, PlayerService.class).putExtra("songs", songs).putExtra("position", position);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
	}

	@Override
	@SuppressWarnings("unchecked")
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, or one without songs, leaves the current list and track as they are.
		if (intent != null && intent.hasExtra("songs")) {
			songs = (ArrayList<HashMap<String, String>>) intent.getSerializableExtra("songs");
			playTrack(intent.getIntExtra("position", 0));
		}
		// START_NOT_STICKY: if the process is killed, the system does not recreate the service
		// just to deliver a null intent.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		mediaPlayer.release();
		super.onDestroy();
	}

	/** Pauses while playing, otherwise resumes the paused track or starts the current one. */
	public void play() {
		if (status == 1) {
			pause();
		} else if (status == 2) {
			// Paused before preparation finished: setting status 1 lets onPrepared start the track
			// when it arrives.
			if (prepared) {
				mediaPlayer.start();
			}
			setStatus(1);
		} else {
			// When stopped, the current track reloads from its start. With an empty list playTrack
			// returns and nothing changes.
			playTrack(currentIndex);
		}
	}

	public void pause() {
		if (status == 1) {
			if (prepared) {
				mediaPlayer.pause();
			}
			setStatus(2);
		}
	}

	public void stop() {
		mediaPlayer.reset();
		prepared = false;
		setStatus(0);
	}

	public void playTrack(int index) {
		// An index out of range, which is every index when the list is empty, is ignored and the
		// state is left unchanged.
		if (index < 0 || index >= songs.size()) {
			return;
		}
		currentIndex = index;
		// reset returns the player to its idle state, the only state in which setDataSource is
		// accepted.
		mediaPlayer.reset();
		prepared = false;
		try {
			mediaPlayer.setDataSource(songs.get(index).get("songPath"));
			mediaPlayer.prepareAsync();
			// Status becomes 1 before preparation ends, so onPrepared starts the track unless a
			// pause comes first.
			setStatus(1);
		} catch (IOException e) {
			// A source the player cannot open leaves the service stopped.
			setStatus(0);
		}
	}

	public void nextTrack() {
		// Clamped to the last row, so Next on the last track restarts it: with 5 rows, index 4
		// gives min(5, 4) = 4. An empty list gives -1, which playTrack ignores.
		playTrack(Math.min(currentIndex + 1, songs.size() - 1));
	}

	public void prevTrack() {
		// Clamped at 0, so Previous on the first track restarts it.
		playTrack(Math.max(currentIndex - 1, 0));
	}

	public void seekTrack(int position) {
		if (prepared) {
			mediaPlayer.seekTo(position);
		}
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		prepared = true;
		if (status == 1) {
			player.start();
		}
		// Same status, but the waiting refresher now reads the track's duration
		setStatus(status);
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		// A finished track stops the service, and nothing moves on to the next row.
		setStatus(0);
	}

	public int getStatus() {
		return status;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public int getCurrentTrackProgress() {
		return prepared ? mediaPlayer.getCurrentPosition() : 0;
	}

	public int getCurrentTrackDuration() {
		return prepared ? mediaPlayer.getDuration() : 0;
	}

	public String getCurrentlbel() {
		return songs.isEmpty() ? "" : songs.get(currentIndex).get("songTitle");
	}

	/** Clears the mark of the last change; the UI refresher calls it before it waits. */
	public synchronized void take() {
		changed = false;
	}

	public static String formatTrackDuration(int milliseconds) {
		int seconds = milliseconds / 1000;
		// Whole seconds only: 90000 ms gives 90 s, shown as 1:30, and minutes never roll over into
		// hours.
		return String.format("%d:%02d", seconds / 60, seconds % 60);
	}

	private synchronized void setStatus(int newStatus) {
		status = newStatus;
		changed = true;
		// notifyAll needs this object's monitor, which is why the method is synchronized.
		notifyAll();
	}
}
