/*
 * Holds the fixed book table and, once per class load, builds from it a row for every chapter with
 * its display title, download URL, saved file name and status mark. Instances carry no state:
 * their methods turn the static tables into list rows for the book and chapter screens, look for
 * saved mp3 files in the selleno folder on external storage, and pick a track image. The status
 * column is the only part other classes change.
 */
package online.selleno.poc;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The 73 books of the Catholic canon, 46 Old Testament books (0..45) then 27 New Testament books
 * (46..72), and a row for each of their chapters. txtChapters is static, so every class that makes
 * its own audiolistitem shares one download state.
 */
public class audiolistitem {

	/**
	 * Base of every chapter URL, followed by the book folder and the file name.
	 */
	static final String AUDIO_URL = "http://audio.appserver.example/";
	/**
	 * Index of the first New Testament book, where books() splits the table.
	 */
	static final int OLD_TESTAMENT_BOOKS = 46;

	/** folder, file prefix, title, chapter count */
	static final String[][] BOOKS = {
		{"genesis", "Gen", "Genesis", "50"}, {"exodus", "Exo", "Exodus", "40"},
		{"leviticus", "Lev", "Leviticus", "27"}, {"numbers", "Num", "Numbers", "36"},
		{"deuteronomy", "Deu", "Deuteronomy", "34"}, {"joshua", "Jos", "Joshua", "24"},
		{"judges", "Jdg", "Judges", "21"}, {"ruth", "Rut", "Ruth", "4"},
		{"1samuel", "1Sa", "1 Samuel", "31"}, {"2samuel", "2Sa", "2 Samuel", "24"},
		{"1kings", "1Ki", "1 Kings", "22"}, {"2kings", "2Ki", "2 Kings", "25"},
		{"1chronicles", "1Ch", "1 Chronicles", "29"}, {"2chronicles", "2Ch", "2 Chronicles", "36"},
		{"ezra", "Ezr", "Ezra", "10"}, {"nehemiah", "Neh", "Nehemiah", "13"},
		{"tobit", "Tob", "Tobit", "14"}, {"judith", "Jdt", "Judith", "16"},
		{"esther", "Est", "Esther", "10"}, {"1maccabees", "1Ma", "1 Maccabees", "16"},
		{"2maccabees", "2Ma", "2 Maccabees", "15"}, {"job", "Job", "Job", "42"},
		{"psalms", "Psa", "Psalms", "150"}, {"proverbs", "Pro", "Proverbs", "31"},
		{"ecclesiastes", "Ecc", "Ecclesiastes", "12"}, {"songofsongs", "Sng", "Song of Songs", "8"},
		{"wisdom", "Wis", "Wisdom", "19"}, {"sirach", "Sir", "Sirach", "51"},
		{"isaiah", "Isa", "Isaiah", "66"}, {"jeremiah", "Jer", "Jeremiah", "52"},
		{"lamentations", "Lam", "Lamentations", "5"}, {"baruch", "Bar", "Baruch", "6"},
		{"ezekiel", "Ezk", "Ezekiel", "48"}, {"daniel", "Dan", "Daniel", "14"},
		{"hosea", "Hos", "Hosea", "14"}, {"joel", "Jol", "Joel", "3"},
		{"amos", "Amo", "Amos", "9"}, {"obadiah", "Oba", "Obadiah", "1"},
		{"jonah", "Jon", "Jonah", "4"}, {"micah", "Mic", "Micah", "7"},
		{"nahum", "Nam", "Nahum", "3"}, {"habakkuk", "Hab", "Habakkuk", "3"},
		{"zephaniah", "Zep", "Zephaniah", "3"}, {"haggai", "Hag", "Haggai", "2"},
		{"zechariah", "Zec", "Zechariah", "14"}, {"malachi", "Mal", "Malachi", "4"},
		{"matthew", "Mat", "Matthew", "28"}, {"mark", "Mrk", "Mark", "16"},
		{"luke", "Luk", "Luke", "24"}, {"john", "Jhn", "John", "21"},
		{"acts", "Act", "Acts", "28"}, {"romans", "Rom", "Romans", "16"},
		{"1corinthians", "1Co", "1 Corinthians", "16"}, {"2corinthians", "2Co", "2 Corinthians", "13"},
		{"galatians", "Gal", "Galatians", "6"}, {"ephesians", "Eph", "Ephesians", "6"},
		{"philippians", "Php", "Philippians", "4"}, {"colossians", "Col", "Colossians", "4"},
		{"1thessalonians", "1Th", "1 Thessalonians", "5"}, {"2thessalonians", "2Th", "2 Thessalonians", "3"},
		{"1timothy", "1Ti", "1 Timothy", "6"}, {"2timothy", "2Ti", "2 Timothy", "4"},
		{"titus", "Tit", "Titus", "3"}, {"philemon", "Phm", "Philemon", "1"},
		{"hebrews", "Heb", "Hebrews", "13"}, {"james", "Jas", "James", "5"},
		{"1peter", "1Pe", "1 Peter", "5"}, {"2peter", "2Pe", "2 Peter", "3"},
		{"1john", "1Jn", "1 John", "5"}, {"2john", "2Jn", "2 John", "1"},
		{"3john", "3Jn", "3 John", "1"}, {"jude", "Jud", "Jude", "1"},
		{"revelation", "Rev", "Revelation", "22"}};

	/** [book][chapter]: title, chapter number, mp3 URL, file name, status ("0", "1" on the device, "2" failed) */
	static String[][][] txtChapters = new String[BOOKS.length][][];

	static {
		// Runs once when the class loads, so every chapter row exists before any method or class
		// reads txtChapters.
		for (int book = 0; book < BOOKS.length; book++) {
			// The fourth column, the chapter count, sizes the row array and bounds the loop.
			int total = Integer.parseInt(BOOKS[book][3]);
			// Psalms numbers with three digits, so no chapter's saved name is part of another's
			String format = "%0" + Math.max(2, BOOKS[book][3].length()) + "d";
			txtChapters[book] = new String[total][];
			for (int chapter = 1; chapter <= total; chapter++) {
				// Genesis chapter 2 gives Gen-02.mp3 under %02d, and Psalms chapter 7 gives
				// Psa-007.mp3 under %03d. The URL is AUDIO_URL, then genesis/, then that name.
				String fileName = BOOKS[book][1] + "-" + String.format(format, chapter) + ".mp3";
				// Chapters are numbered from 1, but they are stored at index chapter - 1.
				txtChapters[book][chapter - 1] = new String[] {BOOKS[book][2] + " " + chapter, "" + chapter,
						AUDIO_URL + BOOKS[book][0] + "/" + fileName, fileName, "0"};
			}
		}
	}

	/**
	 * Backgrounds that IntResource cycles through in this order.
	 */
	private static final int[] TRACK_IMAGES = {R.drawable.track_1, R.drawable.track_2, R.drawable.track_3};

	/**
	 * lang is ignored. Each row plays from the chapter's remote URL, and book must lie in 0..72 or
	 * the array access throws.
	 */
	public ArrayList<HashMap<String, String>> LinkTeastChapters(int book, String lang) {
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		for (String[] chapter : txtChapters[book]) {
			HashMap<String, String> row = new HashMap<String, String>();
			row.put("songPath", chapter[2]);
			row.put("songTitle", chapter[0]);
			rows.add(row);
		}
		return rows;
	}

	/**
	 * lang is ignored. Rows carry the display title and the chapter count of each book in the
	 * testament.
	 */
	public ArrayList<HashMap<String, String>> BibleList(String testament, String lang) {
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		for (int book : books(testament)) {
			HashMap<String, String> row = new HashMap<String, String>();
			row.put("bibleTitle", BOOKS[book][2]);
			row.put("total", BOOKS[book][3]);
			rows.add(row);
		}
		return rows;
	}

	/** The books of the testament that have mp3 files under selleno/<folder>/ on the device. */
	public ArrayList<HashMap<String, String>> getSellenoDir1(String testament, String lang) {
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		for (int book : books(testament)) {
			// listFiles returns null for a missing or unreadable folder, which the next check
			// treats like an empty one.
			File[] files = new File(sellenoDir(), BOOKS[book][0]).listFiles(new NowPlayingActivity.FileExtensionFilter());
			if (files != null && files.length > 0) {
				HashMap<String, String> row = new HashMap<String, String>();
				// Here bibleTitle holds the folder name and mala the display title, unlike in
				// BibleList, where bibleTitle is the display title.
				row.put("bibleTitle", BOOKS[book][0]);
				row.put("mala", BOOKS[book][2]);
				row.put("total", "" + files.length);
				rows.add(row);
			}
		}
		return rows;
	}

	public boolean retFileC(String strFileName, String strFileSave) {
		// strFileName has no extension, so retFileC("Jhn03", "john") checks
		// selleno/john/Jhn03.mp3.
		return new File(new File(sellenoDir(), strFileSave), strFileName + ".mp3").exists();
	}

	public int IntResource(int index) {
		// The remainder cycles 0, 1, 2, 0, so index 4 gives track_2. The index must not be
		// negative, because a negative remainder would fall outside the array.
		return TRACK_IMAGES[index % TRACK_IMAGES.length];
	}

	private static int[] books(String testament) {
		// Anything other than "OT", "NT" included, selects the New Testament: OT gives books
		// 0..45, otherwise 46..72. A null testament throws.
		int first = testament.equals("OT") ? 0 : OLD_TESTAMENT_BOOKS;
		int last = testament.equals("OT") ? OLD_TESTAMENT_BOOKS : BOOKS.length;
		int[] books = new int[last - first];
		for (int i = 0; i < books.length; i++) {
			books[i] = first + i;
		}
		return books;
	}

	static File sellenoDir() {
		// Root of all saved audio: the selleno folder on external storage.
		return new File(Environment.getExternalStorageDirectory(), "selleno");
	}
}
