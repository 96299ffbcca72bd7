/*
 * Stores one logged-in flag in a private preferences file. createLoginSession sets the flag to
 * true and isLoggedIn reads it, defaulting to false.
 */
package online.selleno.poc;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager{

	// Sharedpref file name
	private static final String PREF_NAME = "AndroidHivePrefNew";
	
	SharedPreferences prefNew;

	// Editor for Shared preferences
	SharedPreferences.Editor editorNew;

	// Context
	Context _context;

	// Shared preferences mode
	int PRIVATE_MODE = 0;

	// All Shared Preferences Keys
	private static final String IS_LOGIN = "IsLoggedInNew";

	// Constructor
	public SessionManager(Context context){
		this._context = context;
		prefNew = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		// A single editor is kept for the object's life and reused by every write.
		editorNew = prefNew.edit();
	}

	public void createLoginSession(){
		// Storing login value as TRUE
		editorNew.putBoolean(IS_LOGIN, true);
		// commit changes
		editorNew.commit();
	}

	public boolean isLoggedIn(){
		// Stays false until createLoginSession has committed, and no method of this class clears
		// it.
		return prefNew.getBoolean(IS_LOGIN, false);
	}

}
