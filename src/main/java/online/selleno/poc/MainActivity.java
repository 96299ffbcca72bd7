/*
 * Builds the playable rows for one screen from the launching intent, then hands the whole list and
 * the tapped position to PlayerService. The row source depends on the extras: a playlist from
 * DownloadService when oforon is set, the saved favourites, the shared last playlist, or the
 * chapter rows of the book index, where chapters marked as saved point at their files on the
 * device. The static fields keep what was last sent to the player, so they outlive this activity.
 */
package online.selleno.poc;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The chapters of one book, the favourites, the last playlist or the mp3 files of a book folder on
 * the device. Tapping a row plays the list from that row; a long press saves the row as a favourite.
 */
public class MainActivity extends Activity {

	/** The book whose chapters the player was last given. */
	public static int intChapterId;
	/** The list the player was last given. */
	static ArrayList<HashMap<String, String>> playlist = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> songs;
	SharedPreferences shrFavorites;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		((TextView) findViewById(R.id.textView_chapterHead)).setText(getIntent().getStringExtra("name"));
		// Parsed before any branch, so the chapter extra must be decimal text even for favourites
		// or the playlist, or parseInt throws.
		final int book = Integer.parseInt(getIntent().getStringExtra("chapter"));
		String pay = getIntent().getStringExtra("pay");
		shrFavorites = getSharedPreferences("favorites", MODE_PRIVATE);

		if (getIntent().getBooleanExtra("oforon", false)) {
			songs = new DownloadService().getPlayList(pay);
		} else if ("favorites".equals(pay)) {
			songs = new ArrayList<HashMap<String, String>>();
			// Copying into a TreeMap orders the favourites by their path key, so the list order is
			// stable. The stored value becomes the title.
			for (Map.Entry<String, ?> favorite : new TreeMap<String, Object>(shrFavorites.getAll()).entrySet()) {
				HashMap<String, String> song = new HashMap<String, String>();
				song.put("songPath", favorite.getKey());
				song.put("songTitle", "" + favorite.getValue());
				songs.add(song);
			}
		} else if ("playlist".equals(pay)) {
			// Uses the static list object itself, so a later tap assigns the same object back to
			// playlist.
			songs = playlist;
		} else {
			songs = new audiolistitem().LinkTeastChapters(book, getIntent().getStringExtra("lan"));
			// A chapter on the device plays from the file that the downloads saved
			for (int i = 0; i < songs.size(); i++) {
				// Row i from LinkTeastChapters is chapter i of txtChapters[book], so the indexes
				// line up.
				String[] chapter = audiolistitem.txtChapters[book][i];
				if (chapter[4].equals("1")) {
					// The saved name drops the hyphen, so Gen-02.mp3 of genesis plays from
					// selleno/genesis/Gen02.mp3 on external storage.
					songs.get(i).put("songPath", new File(audiolistitem.sellenoDir(),
							audiolistitem.BOOKS[book][0] + "/" + chapter[3].replace("-", "")).getPath());
				}
			}
		}

		ListView listChapters = findViewById(R.id.listViewId_chapters);
		listChapters.setAdapter(new SimpleAdapter(this, songs, R.layout.item_sankeertahanam,
				new String[] {"songTitle"}, new int[] {R.id.textView_songTitle}));
		listChapters.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				intChapterId = book;
				playlist = songs;
				// The book and the list are recorded before the service starts, so they always
				// describe the list that was last played.
				startService(PlayerService.getPlayerService(MainActivity.this, songs, position));
			}
		});
		listChapters.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Favourites are keyed by path, so saving a row again replaces its title instead
				// of adding a duplicate, and commit writes at once.
				shrFavorites.edit().putString(songs.get(position).get("songPath"), songs.get(position).get("songTitle")).commit();
				Toast.makeText(getApplicationContext(), "Added to Favorites", Toast.LENGTH_SHORT).show();
				// Returning true consumes the long press, so the ordinary click does not also
				// fire.
				return true;
			}
		});
	}
}
