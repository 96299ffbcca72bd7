/*
 * Checks audiolistitem's tables: the size of each testament and its chapter counts, that no saved
 * chapter name contains another, and that the folder scan counts only the books that hold mp3
 * files on the device.
 */
package online.selleno.poc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BooksTest {

	private final audiolistitem books = new audiolistitem();

	@Test
	public void eachTestamentListsItsBooksWithTheirChapterCounts() {
		ArrayList<HashMap<String, String>> oldTestament = books.BibleList("OT", "M");
		ArrayList<HashMap<String, String>> newTestament = books.BibleList("NT", "M");
		assertEquals(46, oldTestament.size());
		assertEquals(27, newTestament.size());
		// Index 22 of the Old Testament is Psalms, the one book with 150 chapters and three-digit
		// names.
		assertEquals("Psalms", oldTestament.get(22).get("bibleTitle"));
		assertEquals("150", oldTestament.get(22).get("total"));
		assertEquals("Malachi", oldTestament.get(45).get("bibleTitle"));
		assertEquals("Revelation", newTestament.get(26).get("bibleTitle"));
		assertEquals("22", newTestament.get(26).get("total"));
		// LinkTeastChapters takes the absolute book index, which equals the Old Testament list
		// position for 0..45.
		assertEquals(150, books.LinkTeastChapters(22, "E").size());
	}

	/** DownloadSongService takes a file as present when its name holds the saved name of a chapter. */
	@Test
	public void noSavedNameHoldsAnother() {
		List<String> names = new ArrayList<String>();
		for (String[][] book : audiolistitem.txtChapters) {
			for (String[] chapter : book) {
				// Builds the same name base the device check uses: Gen-02.mp3 becomes Gen02.
				names.add(chapter[3].replace("-", "").replace(".mp3", ""));
			}
		}
		for (String name : names) {
			for (String other : names) {
				// name == other skips only the very same string object, so equal names from two
				// chapters would fail, and so would Psa10 inside Psa100 if Psalms had two-digit
				// names.
				assertTrue(name + " in " + other, name == other || !other.contains(name));
			}
		}
	}

	@Test
	public void theDeviceFoldersListOnlyBooksWithMp3Files() throws Exception {
		File john = new File(Environment.getExternalStorageDirectory(), "selleno/john");
		john.mkdirs();
		// The upper-case extension counts too, so the total for john is 2.
		new File(john, "Jhn03.mp3").createNewFile();
		new File(john, "Jhn04.MP3").createNewFile();
		// An empty genesis folder must leave the Old Testament result empty.
		new File(Environment.getExternalStorageDirectory(), "selleno/genesis").mkdirs();

		assertEquals(0, books.getSellenoDir1("OT", "M").size());
		ArrayList<HashMap<String, String>> onDevice = books.getSellenoDir1("NT", "M");
		assertEquals(1, onDevice.size());
		assertEquals("john", onDevice.get(0).get("bibleTitle"));
		assertEquals("John", onDevice.get(0).get("mala"));
		assertEquals("2", onDevice.get(0).get("total"));
		assertTrue(books.retFileC("Jhn03", "john"));
		assertFalse(books.retFileC("Jhn05", "john"));
	}
}
