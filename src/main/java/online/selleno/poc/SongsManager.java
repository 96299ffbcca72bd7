package online.selleno.poc;

/** All_bibleMain only constructs it. */
public class SongsManager {
}
