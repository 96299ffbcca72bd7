/*
 * Lists Bible books by testament, opens a chosen book in MainActivity, and controls playback
 * through a bound PlayerService, with a sliding left menu for navigation and a full-download
 * toggle. onCreate reads preferences, builds the menu, spinners and list, starts ArrayService and
 * PlayerService, and registers click, seek and call-state listeners; onStart binds the service and
 * onStop unbinds it. On each connection a UiRefresher thread waits on the service object and, when
 * woken, copies its status into playerStatus and redraws the track and buttons. A 500 ms Timer
 * refreshes progress only while that status is 1. The testament and offline spinners drive
 * setBookAdapter.
 */
package online.selleno.poc;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class NowPlayingActivity extends Activity {

	String strValue;
	/**
	 * Language code for labels and fonts. onCreate turns any value other than "E" into "M", and
	 * the adapters and refreshTrack pick their font and label text from it.
	 */
	public String strTypeLanguge = "M";
	/**
	 * Only "Y" here, together with intgoogleId 256 and an unanswered auto-download preference,
	 * makes onCreate show the download-while-playing prompt.
	 */
	public String strPaidorNot = "N";
	public String strTypeFaceLink = "english/verdana.ttf";
	/**
	 * Source of the book lists (BibleList, getSellenoDir1), of the per-track table txtChapters
	 * checked before playing without a connection, and of the background image for each track
	 * index.
	 */
	audiolistitem objAudiolistitem = new audiolistitem();
	/**
	 * Sent as the "oforon" extra when an online book row is opened; offline rows always send true
	 * instead.
	 */
	public boolean blofforon = false;
	String strTestament="OT";
	SlidingMenu leftmenu;
	/**
	 * Holds 1 only between a ringing call pausing playback and the next idle state, so the call
	 * listener undoes only pauses it made itself.
	 */
	int intPausedByCall = 0;
	/**
	 * Set to 1 by the exiting back press; while it is 1 the call listener ignores every call
	 * state.
	 */
	int intExited = 0;
	/**
	 * 1 selects the offline book list from getSellenoDir1 and 0 the online list from BibleList.
	 * setBookAdapter branches on it, and item clicks use it to build different extras.
	 */
	int intofforon = 0;
	/**
	 * True only in offline mode; while it is true, play, previous and next skip the connection
	 * check entirely.
	 */
	public boolean blSaveSong = false;
	NotificationManager mNotificationManager;
	/**
	 * Fixed id, so showNotification replaces one notification, and refreshButtons and
	 * onBackPressed cancel that same one.
	 */
	int NOTIFICATION_ID = 1;
	ListView listBible;
	RelativeLayout realtiveHead;
	SlidingUpPanelLayout sliding;
	TextView songTitleLabel;
	private ImageView playButton;
	private ImageView nextButton;
	private ImageView prevButton;
	private ImageView slideMenuButton;
	private TextView currentTrackProgressView;
	private TextView currentTrackDurationView;
	TextView txtHeadValue;
	TextView txtAlbumHead;
	Spinner spBible;
	Spinner spOfline;
	ConnectionDetector cd;
	boolean isInternetPresent;
	TextView txtDownload;
	TextView btnMenu;
	TextView txtCurrentTittle;
	ImageView imbtn_Play;
	ImageView imbtn_Playlist;
	ImageView imbtn_Top;
	ImageView btnNext;
	ImageView btnPrevious;
	ImageView btnPlay;
	/**
	 * Chapter index sent to MainActivity: the row position for OT, shifted past the Old Testament
	 * books for NT.
	 */
	int intChaptersValue;
	int lnSelectedBook;
	Context mContext;
	public RelativeLayout imPlayerImages;
	CustomViewBibleAdapter adapterView;
	CustomViewOFFBibleAdapter adapterOffView;
	/**
	 * Rows behind listBible; each map is read by the keys "bibleTitle", "mala" and "total".
	 * setBookAdapter replaces this list rather than refilling it, so handlers must read the field
	 * at click time rather than keep a reference.
	 */
	ArrayList<HashMap<String, String>> strBibleAya = new ArrayList<HashMap<String, String>>();
	/**
	 * Static copy of the strPaid string resource; "Y" is one of the two conditions for showing the
	 * Download menu item.
	 */
	public static String strPaid;
	/**
	 * Mirrors the preference shareAutoDownload: "0" until the user answers the prompt, then "1"
	 * for yes or "00" for no.
	 */
	String allowDownload ="0";
	/**
	 * Static, so the two-second exit window carries over to a new instance of the activity.
	 */
	public static long lastBackPress;
	String[] strUrlCure = null;

	public DownloadManager downloadManager;
	public SharedPreferences shrJdpToken;
	/**
	 * Read from the preference googletoken in onCreate; the value 256 is required for both the
	 * Download item and the prompt.
	 */
	public static int intgoogleId=0;
	/**
	 * Copy of the preference shareDownloadOn: 1 while a full download is marked on (label "Cancel
	 * Download"), 0 otherwise. It is reread from preferences before each use.
	 */
	public static int download=1;
	SharedPreferences shrDownloadOn;
	SharedPreferences.Editor editorDownload;
	
	LayoutInflater inflater;
	SharedPreferences shrAutoDownload;
	SharedPreferences.Editor editorAutoDownload;
	
	// Location of media files on the filesystem
	final String MEDIA_PATH = Environment.getExternalStorageDirectory() + "/selleno/";
	private ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>(); // audio file list holder

	// Thread to manage the ui
	private UiRefresher uiRefresher;
	// Timer controlling play scrubber
	private Timer progressRefresher;
	// Pauses and resumes playback on calls while the screen lives
	private PhoneStateListener phoneStateListener;

	// Service that loads audio and manages media player state
	private PlayerService playerService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.now_playing);
	
		 // Read before the menu is built, because the Download item's visibility below depends on
		 // it.
		 strPaid  = getString(R.string.strPaid); 
		 
		 // Created at the start of onCreate so that onDestroy can always cancel it.
		 progressRefresher = new Timer();

		 	inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
			listBible = findViewById(R.id.listViewId_bible);
			sliding = findViewById(R.id.sliding_layout);
			playButton = sliding.findViewById(R.id.imageViewID_Pla);
			prevButton = findViewById(R.id.imageViewId_Pre);
			nextButton = findViewById(R.id.imageViewId_Next);
			slideMenuButton = findViewById(R.id.imageView_sildemenu);
			btnMenu = sliding.findViewById(R.id.imageViewID_menu);
			imbtn_Play= sliding.findViewById(R.id.imageView_idlist);
			imbtn_Playlist = sliding.findViewById(R.id.imageView_idlistBack);
			imbtn_Top = sliding.findViewById(R.id.imageView_sideView);
			realtiveHead = findViewById(R.id.realative_headPlay);
			txtHeadValue = findViewById(R.id.textView_headSankeerthanam);
			txtAlbumHead = findViewById(R.id.textViewAlbum_idHead);
			txtCurrentTittle = findViewById(R.id.songCurrentTittle);
			songTitleLabel = findViewById(R.id.textViewAlbum);
			trackSeek = findViewById(R.id.songProgressBar);
			currentTrackProgressView = findViewById(R.id.songCurrentDurationLabel);
			currentTrackDurationView = findViewById(R.id.songTotalDurationLabel);
			imPlayerImages = findViewById(R.id.linearTopValue);
			spBible = findViewById(R.id.spinner_idTeastment);
			spOfline = findViewById(R.id.spinner_idOfOrOn);
			downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
			shrAutoDownload = getSharedPreferences("shareAutoDownload", MODE_PRIVATE); 
			// Defaults to "0" when the preference has never been written, which is what lets the
			// prompt appear on first launch.
			allowDownload = shrAutoDownload.getString("shareAutoDownload","0");
			shrJdpToken = getSharedPreferences("googletoken", 0); 
			intgoogleId =  shrJdpToken.getInt("googletoken", 0);
			// Yes writes "1" and No writes "00", so either answer keeps this condition false on
			// later launches. setCancelable(false) below prevents leaving the dialog without an
			// answer.
			if(strPaidorNot=="Y"&&intgoogleId==256&&allowDownload.equals("0"))
			{
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
				alertDialogBuilder.setMessage("Do You want to Download the mp3 file while playing");
				alertDialogBuilder.setPositiveButton("yes",new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								editorAutoDownload = getSharedPreferences("shareAutoDownload", MODE_PRIVATE).edit();
								editorAutoDownload.putString("shareAutoDownload","1");		
								editorAutoDownload.commit();
								// The permission request does not wait for a result; the
								// preference is already "1" whether or not the user grants it.
								int permissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(),
							            Manifest.permission.READ_EXTERNAL_STORAGE);

							    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
							    	ActivityCompat.requestPermissions(NowPlayingActivity.this,
									        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
									        REQUEST_CODE);
							    }
							}
						});
				alertDialogBuilder.setNegativeButton("No",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
		    				editorAutoDownload = getSharedPreferences("shareAutoDownload", MODE_PRIVATE).edit();
		    		        editorAutoDownload.putString("shareAutoDownload","00");		
		    				editorAutoDownload.commit();
		    				dialog.dismiss();
		    			}
		    		});
				    AlertDialog alertDialog = alertDialogBuilder.create();
		    		alertDialog.setCancelable(false);
		    		alertDialog.show();
			}
			 // Left menu attached over this activity. Each menu item below acts and then calls
			 // toggle, so the menu does not stay open over the screen it launched.
			 leftmenu = new SlidingMenu(this);
		      leftmenu.setMode(0);
		      leftmenu.setTouchModeAbove(0);
		      leftmenu.setShadowWidthRes(R.dimen.slidingmenu_shadow_width);
		      leftmenu.setShadowDrawable(R.drawable.shadow);
		      leftmenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		      leftmenu.setFadeDegree(0.70f);
		      leftmenu.attachToActivity(this, 0);
		      leftmenu.setMenu(R.layout.left_slidemenu);
		    
		     
		   TextView txtFavorite = leftmenu.findViewById(R.id.textViewId_Favorites);
		   txtFavorite.setOnClickListener(new OnClickListener() {
			   @Override
				public void onClick(View arg0) {
				   // Reuses MainActivity with pay and name set to "favorites", chapter "0", an
				   // empty total and oforon false.
				   Intent passChpater = new Intent(getApplicationContext(), MainActivity.class);
				   passChpater.putExtra("chapter", "0");
				   passChpater.putExtra("lan", ""+strTypeLanguge );
				   passChpater.putExtra("pay", "favorites");
				   passChpater.putExtra("name", "favorites");
				   passChpater.putExtra("oforon", false);
				   passChpater.putExtra("total", "");
				   startActivity(passChpater);
				   leftmenu.toggle();
			   }
		   });
		   	txtDownload = leftmenu.findViewById(R.id.textViewId_Downloads);
		   	View viewDownload = leftmenu.findViewById(R.id.viewD2);
		   	
		   	// When DownloadService reports it is not running, the stored flag is forced back to 0.
		   	// The label read just below therefore cannot show "Cancel Download" for a download
		   	// that has stopped.
		   	if(!DownloadService.isIntentServiceRunning)
		   	{
		   		txtDownload.setTextColor(Color.parseColor("#FFFFFF"));
				txtDownload.setText("Download");
				editorDownload = getSharedPreferences("shareDownloadOn", MODE_PRIVATE).edit();
				editorDownload.putInt("shareDownloadOn",0);		
				editorDownload.commit();
		 	}
		shrDownloadOn = getSharedPreferences("shareDownloadOn", MODE_PRIVATE); 
		download = shrDownloadOn.getInt("shareDownloadOn",0);
		if(download==1)
		{
			txtDownload.setTextColor(Color.parseColor("#FF0000"));
			 txtDownload.setText("Cancel Download");
		}
		else
		{
			 txtDownload.setTextColor(Color.parseColor("#FFFFFF"));
			 txtDownload.setText("Download");
		}
		
		// The Download item and its divider are visible only when strPaid is "Y" and intgoogleId
		// is 256; every other combination hides both.
		if(strPaid.equals("Y"))
		{
		  if(intgoogleId==256)
			{
				txtDownload.setVisibility(View.VISIBLE);
				viewDownload.setVisibility(View.VISIBLE);
			} 
			else
			{
				txtDownload.setVisibility(View.GONE);
				viewDownload.setVisibility(View.GONE);
			}
		}
		else
		{
			txtDownload.setVisibility(View.GONE);
			viewDownload.setVisibility(View.GONE);
		}
		txtDownload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// Reread at click time, because songDownload or an earlier click may have changed
				// the preference since onCreate.
				shrDownloadOn = getSharedPreferences("shareDownloadOn", MODE_PRIVATE); 
				download = shrDownloadOn.getInt("shareDownloadOn",0);
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(NowPlayingActivity.this, AlertDialog.THEME_HOLO_LIGHT);
				
				if(download==0)
				{
					alertDialogBuilder.setMessage("Do You want to Download the full mp3 (8GB) file");
				}
				else
				{
					alertDialogBuilder.setMessage("Do You want to Cancel Download the full mp3 (8GB) file");
				}
				alertDialogBuilder.setPositiveButton("yes",new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int arg1) {
								dialog.dismiss();
								int permissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(),
							            Manifest.permission.READ_EXTERNAL_STORAGE);

							    // Permission is only requested here; the toggle below runs
							    // immediately, whatever the user later answers.
							    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
							    	ActivityCompat.requestPermissions(NowPlayingActivity.this,
									        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
									        REQUEST_CODE);
							    }
								// Uses the value read when the menu item was clicked: 0 starts a
								// download and 1 marks it cancelled. Example: with the flag at 1
								// on click and yes pressed, the stored flag becomes 0 and the
								// label reads "Download".
								if(download==0)
								{
									Toast.makeText(NowPlayingActivity.this,"Preparing for download...Please Wait", Toast.LENGTH_LONG).show();
									txtDownload.setTextColor(Color.parseColor("#FF0000"));
									 txtDownload.setText("Cancel Download");
									editorDownload = getSharedPreferences("shareDownloadOn", MODE_PRIVATE).edit();
									editorDownload.putInt("shareDownloadOn",1);		
									editorDownload.commit();
									// Last, so that without a connection its reset of the flag and the label stays
									songDownload();
								}
								else
								{
									 // Cancelling only writes 0 to shareDownloadOn and restores
									 // the label; this branch makes no service call.
									 txtDownload.setTextColor(Color.parseColor("#FFFFFF"));
									 txtDownload.setText("Download");
									 editorDownload = getSharedPreferences("shareDownloadOn", MODE_PRIVATE).edit();
									 editorDownload.putInt("shareDownloadOn",0);		
									 editorDownload.commit();
									 
								}
								
							     
							}
						});
				alertDialogBuilder.setNegativeButton("No",new DialogInterface.OnClickListener() {
		    			public void onClick(DialogInterface dialog, int which) {
		    				dialog.dismiss();
		    			}
		    		});
		    		AlertDialog alertDialog = alertDialogBuilder.create();
		    		alertDialog.show();
		    		
				
				// Runs as soon as the dialog is shown, not after it is answered.
				leftmenu.toggle();
			}
		});
		
		TextView txtLike = leftmenu.findViewById(R.id.textViewId_Like);
		txtLike.setOnClickListener(new OnClickListener() {
			    @Override
				public void onClick(View arg0) {
			    	// A fresh detector is made here. Without a connection nothing is launched, but
			    	// the menu still toggles.
			    	cd = new ConnectionDetector(getApplicationContext());

					isInternetPresent = cd.isConnectingToInternet();
					// check for Internet status
					if (isInternetPresent) {
			    	final String appName = getPackageName();
				        try {
				            // The market: scheme needs a store app; when no activity handles it,
				            // the same package page is opened through the web URL.
				            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
				        } catch (ActivityNotFoundException anfe) {
				            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
				        }
					}
			        leftmenu.toggle();
			    }
		    });
		
		TextView txtNews = leftmenu.findViewById(R.id.textViewId_News);
		txtNews.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intentHome = new Intent(getApplicationContext(), News.class);
				startActivity(intentHome);
				leftmenu.toggle();
			}
		});
		TextView txtContact = leftmenu.findViewById(R.id.textViewId_AboutPoc);
		txtContact.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intentHome = new Intent(getApplicationContext(), HomePage.class);
				// HomePage receives "2" here and "4" from the About item below, each with the
				// current language.
				intentHome.putExtra("Value", "2");
			    intentHome.putExtra("Lang", strTypeLanguge);
				startActivity(intentHome);
				leftmenu.toggle();
			}
		});
		
		TextView txtAbout = leftmenu.findViewById(R.id.textViewId_About);
		txtAbout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intentHome = new Intent(getApplicationContext(), HomePage.class);
				intentHome.putExtra("Value", "4");
			    intentHome.putExtra("Lang", strTypeLanguge);
				startActivity(intentHome);
				leftmenu.toggle();
			}
		});
		
		TextView txtPlaylist = leftmenu.findViewById(R.id.textViewId_Playlist);
		txtPlaylist.setOnClickListener(new OnClickListener() {
			   @Override
				public void onClick(View arg0) {
				   Intent passChpater = new Intent(getApplicationContext(), MainActivity.class);
				   passChpater.putExtra("chapter", "0");
				   passChpater.putExtra("lan", ""+strTypeLanguge );
				   passChpater.putExtra("pay", "playlist");
				   passChpater.putExtra("name", "playlist");
				   passChpater.putExtra("oforon", false);
				   passChpater.putExtra("total", "");
				   startActivity(passChpater);
				   leftmenu.toggle();
			   }
			});
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);// creating notification manager

		
	    
		// Normalises the language: only "E" keeps English and Verdana, and any other value becomes
		// "M" with the Malayalam font. This must run before fillbible and the adapters, which read
		// both fields.
		if(strTypeLanguge.equals("E"))
		{
			strTypeLanguge = "E";
			strTypeFaceLink = "english/verdana.ttf";
		}
		else
		{
			strTypeLanguge = "M";
			strTypeFaceLink = "malayalam/MLKR0NTT.TTF";
		}
		
		// This result is only a snapshot; every playback handler rereads the connection before
		// acting.
		cd = new ConnectionDetector(getApplicationContext());

		isInternetPresent = cd.isConnectingToInternet();
		intExited = 0;
		intPausedByCall = 0;
		 // Started services keep running apart from this activity's binding, so unbinding in
		 // onStop does not end PlayerService.
		 startService(ArrayService.getArrayService(this));
		 startService(new Intent(this, PlayerService.class));
		 // fillbible and fillOffline both reset blSaveSong to false; setBookAdapter then builds
		 // the list for the current intofforon and strTestament.
		 fillbible();
		 fillOffline();
		 setBookAdapter();
		 spOfline.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// Item id 0 is the online entry. Any other id enters offline mode only if
					// storage read permission is already granted. Otherwise the spinner is reset
					// to 0 and permission is requested, so the user must select offline again
					// after granting it.
					int lnSelectedBible = (int) spOfline.getSelectedItemId();
					if(lnSelectedBible==0)
					{
						blSaveSong = false;
						intofforon = 0;;
						setBookAdapter();
					}
					else
					{
						int permissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(),
					            Manifest.permission.READ_EXTERNAL_STORAGE);

					    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
					    	spOfline.setSelection(0);
					    	ActivityCompat.requestPermissions(NowPlayingActivity.this,
							        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
							        REQUEST_CODE);
					    }
					    else
					    {
					    	
							blSaveSong = true;
							intofforon = 1;
							setBookAdapter();
						}
						
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				
				}
			});
			 slideMenuButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					leftmenu.toggle();
				}
			});
		spBible.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Id 0 is the first row (Old Testament) and any other id gives "NT". blSaveSong is
				// cleared but intofforon is kept, so the list is rebuilt in the current online or
				// offline mode.
				int lnSelectedBible = (int) spBible.getSelectedItemId();
				if(lnSelectedBible==0)
				{
					
					strTestament = "OT";
				}
				else
				{
					strTestament = "NT";
				}	
				blSaveSong = false;
				setBookAdapter();
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			
			}
		});
		
		listBible.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The position indexes strBibleAya, which setBookAdapter always replaces together
				// with the adapter.
				lnSelectedBook = position;
				if(intofforon==1)
				{
					// Offline rows send chapter "0", the "mala" value as name and oforon true.
					Intent passChpater = new Intent(getApplicationContext(), MainActivity.class);
					   passChpater.putExtra("chapter", "0");
					   passChpater.putExtra("lan", strTypeLanguge );
					   passChpater.putExtra("pay", ""+strBibleAya.get(position).get("bibleTitle"));
					   passChpater.putExtra("name", ""+strBibleAya.get(position).get("mala"));
					   passChpater.putExtra("oforon", true);
					   passChpater.putExtra("total", strBibleAya.get(position).get("total"));
					   startActivity(passChpater);
				}
				else
				{
					// New Testament books follow the 46 Old Testament books
					if(strTestament=="OT"){
						intChaptersValue = lnSelectedBook;
					}
					else{
						// Example: position 2 in the New Testament list sends chapter 2 +
						// audiolistitem.OLD_TESTAMENT_BOOKS, while position 2 in the Old Testament
						// list sends 2.
						intChaptersValue = lnSelectedBook+audiolistitem.OLD_TESTAMENT_BOOKS;
					}
					
					System.out.println("intChaptersValue==="+intChaptersValue);
					Intent passChpater = new Intent(getApplicationContext(), MainActivity.class);
					   passChpater.putExtra("chapter", ""+intChaptersValue);
					   passChpater.putExtra("lan", ""+strTypeLanguge );
					   passChpater.putExtra("pay", ""+strBibleAya.get(position).get("bibleTitle"));
					   passChpater.putExtra("name", ""+strBibleAya.get(position).get("bibleTitle"));
					   passChpater.putExtra("oforon", blofforon);
					   passChpater.putExtra("total", strBibleAya.get(position).get("total"));
					   startActivity(passChpater);
				}
			}

			

			public void onNothingSelected(AdapterView<?> arg0) {
				
				
			}
		});
		
		
		sliding.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {

			@Override
			public void onPanelSlide(View panel, float slideOffset) {
				 // The value passed on is the panel's parallax offset, not slideOffset;
				 // setActionBarTranslation switches the header between its two looks from it.
				 setActionBarTranslation(sliding.getCurrentParalaxOffset());
				 
			}

			@Override
			public void onPanelExpanded(View panel) {
			
			
			}

			@Override
			public void onPanelCollapsed(View panel) {
			}

			@Override
			public void onPanelAnchored(View panel) {
				
			}

			@Override
			public void onPanelHidden(View panel) {
				
			}
		});

		// Only ringing and idle are acted on; any other state is ignored.
		// intPausedByCall records that a call paused playback, so only that case resumes when the
		// phone goes idle.
		phoneStateListener = new PhoneStateListener() {
			public void onCallStateChanged(int state, String incomingNumber) {
				// intExited becomes 1 when the user exits with back, after which call states no
				// longer pause or resume playback.
				if (NowPlayingActivity.this.intExited == 0) {
					if (state == TelephonyManager.CALL_STATE_RINGING) {
						// Status 1 is the state that refreshButtons shows with the pause icon;
						// only in that state is playback paused and the flag set.
						if (NowPlayingActivity.this.playerService.getStatus() == 1) {
							NowPlayingActivity.this.playerService.pause();
							NowPlayingActivity.this.intPausedByCall = 1;
							NowPlayingActivity.this.playButton.setImageResource(R.drawable.btn_play);
							NowPlayingActivity.this.imbtn_Play.setImageResource(R.drawable.btn_play);
						}
					} else if (state == TelephonyManager.CALL_STATE_IDLE) {
						// Resumes only when the ringing branch paused playback, so a call that
						// arrives while playback is already paused leaves it paused.
						if (NowPlayingActivity.this.intPausedByCall == 1) {
							NowPlayingActivity.this.playerService.play();
							NowPlayingActivity.this.playButton.setImageResource(R.drawable.btn_pause);
							NowPlayingActivity.this.imbtn_Play.setImageResource(R.drawable.btn_pause);
							NowPlayingActivity.this.intPausedByCall = 0;
						}
						NowPlayingActivity.this.intPausedByCall = 0;
					}
				}
				super.onCallStateChanged(state, incomingNumber);
			}
		};
		
		
		// Registered once per onCreate and removed in onDestroy with LISTEN_NONE. When the service
		// is unavailable, no call handling happens.
		TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		if (mgr != null) {
			mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
		
		imbtn_Play.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each click rereads the connection rather than using the snapshot taken in
				// onCreate.
				isInternetPresent = cd.isConnectingToInternet();
				if(!isInternetPresent)
				{
					
					// With no connection, play is allowed only in offline mode or when column 4 of
					// the current track's row in txtChapters is "1". The row is the bound
					// playerService's index in the book MainActivity.intChapterId.
					if(!blSaveSong && !objAudiolistitem.txtChapters[MainActivity.intChapterId][playerService.getCurrentIndex()][4].equals("1")){
						Toast.makeText(getApplicationContext(), "Please connect internet", Toast.LENGTH_LONG).show();
						// Both play icons are set together, so the collapsed header button and the
						// panel button always show the same state.
						playButton.setImageResource(R.drawable.btn_play);
						imbtn_Play.setImageResource(R.drawable.btn_play);
					
					}
					else{

						playerService.play();
						playButton.setImageResource(R.drawable.btn_pause);
						imbtn_Play.setImageResource(R.drawable.btn_pause);
					}
				}
				else{
					
					playerService.play();
					playButton.setImageResource(R.drawable.btn_pause);
					imbtn_Play.setImageResource(R.drawable.btn_pause);
				}
			}
		});
		
		playButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				isInternetPresent = cd.isConnectingToInternet();
				if(!isInternetPresent)
				{
					// Same rule as imbtn_Play: without a connection, playing needs offline mode or
					// a "1" in column 4 of the current track's row.
					if(!blSaveSong &&  !objAudiolistitem.txtChapters[MainActivity.intChapterId][playerService.getCurrentIndex()][4].equals("1"))
					{
						Toast.makeText(getApplicationContext(), "Please connect internet", Toast.LENGTH_LONG).show();
						playButton.setImageResource(R.drawable.btn_play);
						imbtn_Play.setImageResource(R.drawable.btn_play);
					}
					else
					{
						playerService.play();
						playButton.setImageResource(R.drawable.btn_pause);
						imbtn_Play.setImageResource(R.drawable.btn_pause);
						
					}
				}
				else
				{
					playerService.play();
					playButton.setImageResource(R.drawable.btn_pause);
					imbtn_Play.setImageResource(R.drawable.btn_pause);
				}
			}
		});
       
		prevButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				isInternetPresent = cd.isConnectingToInternet();
				if(!isInternetPresent)
				{
					// The check uses the track playing now, before prevTrack moves to the previous
					// one.
					if(!blSaveSong && !objAudiolistitem.txtChapters[MainActivity.intChapterId][playerService.getCurrentIndex()][4].equals("1"))
					{
						Toast.makeText(getApplicationContext(), "Please connect internet", Toast.LENGTH_LONG).show();
						playButton.setImageResource(R.drawable.btn_play);
						imbtn_Play.setImageResource(R.drawable.btn_play);
					}
					else
					{
						playerService.prevTrack();
						playButton.setImageResource(R.drawable.btn_pause);
						imbtn_Play.setImageResource(R.drawable.btn_pause);
					}
				}
				else
				{
					playerService.prevTrack();
					playButton.setImageResource(R.drawable.btn_pause);
					imbtn_Play.setImageResource(R.drawable.btn_pause);
				}
				
			}
		});

		nextButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				isInternetPresent = cd.isConnectingToInternet();
				// Unlike play and previous, no row check is made here: without a connection, next
				// is refused in online mode even when column 4 of the current row is "1".
				if(!isInternetPresent&&!blSaveSong)
				{
						Toast.makeText(getApplicationContext(), "Please connect internet", Toast.LENGTH_LONG).show();
						playButton.setImageResource(R.drawable.btn_play);
						imbtn_Play.setImageResource(R.drawable.btn_play);
				}
				else
				{
					playerService.nextTrack();
					playButton.setImageResource(R.drawable.btn_pause);
					imbtn_Play.setImageResource(R.drawable.btn_pause);
				}
				
				
			}
		});

		// Listener for seek bar
		trackSeek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar arg0) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {

			}

			@Override
			public void onProgressChanged(SeekBar arg0, final int pos,
					boolean user) {
				// Updates the elapsed-time label for both user drags and programmatic changes.
				runOnUiThread(new Runnable() {
					public void run() {
						NowPlayingActivity.this.currentTrackProgressView.setText(PlayerService
								.formatTrackDuration(pos));
					}
				});
				// The setProgress call in refreshTrack also triggers this callback, with user
				// false. Seeking only on user changes keeps each refresh from seeking the track
				// back to the position it has just read.
				if (user) {
					playerService.seekTrack(pos);
				}
			}
		});
		// Runs on the Timer's own thread every 500 ms, starting at once. playerStatus starts at 0
		// and is set only by UiRefresher after binding, so refreshTrack, which calls playerService
		// directly, runs only once the service is connected.
		progressRefresher.schedule(new TimerTask() {
			@Override
			public void run() {
				if (NowPlayingActivity.this.playerStatus == 1) {
					NowPlayingActivity.this.refreshTrack();
				}
			}
		}, 0, 500);
	}

    /**
     * Binds to the player service that onCreate started.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Intent playerServiceIntent = new Intent(this, PlayerService.class);
        // Flag 0 omits BIND_AUTO_CREATE; the connection succeeds because onCreate started
        // PlayerService. Binding goes through the application context, so onStop must unbind
        // through that same context.
        this.getApplicationContext().bindService(playerServiceIntent,
        		playerServiceConnection, 0);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // playerService stays null until the first connection, so the refresher is stopped only if
        // one was started.
        if (playerService != null) {
        	synchronized (playerService) {
	            // notifyAll needs the monitor held. done is set inside the same block, so the
	            // woken refresher cannot retest its loop until this block releases the monitor; it
	            // then sees done as true and exits.
	            playerService.notifyAll();
	            uiRefresher.done();
        	}
        }
        // Must use the same context as the bindService call in onStart.
        this.getApplicationContext().unbindService(playerServiceConnection);
    }

    /**
     * Stops the progress timer and the call-state listener that onCreate set up.
     */
    @Override
    protected void onDestroy() {
        progressRefresher.cancel();
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }

    private SeekBar trackSeek;

    // State of player service
    private int playerStatus;
   
    /**
     * Takes playerStatus and updates the play/pause button to display the
     * correct image. The update is posted to the UI thread.
     */
    private void refreshButtons() {
        runOnUiThread(new Runnable() {
            public void run() {
                switch (playerStatus) {
                    case 1:
                    	playButton
                                .setImageResource(R.drawable.btn_pause);
                    	imbtn_Play
                        .setImageResource(R.drawable.btn_pause);
                        // Display notification when track loaded and
                        // playing
                        showNotification("SelleNo","");
                        break;
                    default:
                    	playButton.setImageResource(R.drawable.btn_play);
                       
                        imbtn_Play.setImageResource(R.drawable.btn_play);
                        // Any status other than 1 removes the notification.
                        mNotificationManager.cancel(NOTIFICATION_ID);
                        break;
                }
            }
        });
    }

    private ServiceConnection playerServiceConnection = new ServiceConnection() {
        // A new UiRefresher thread starts on each connection. onStart binds on every start and
        // onStop ends the previous thread, so one refresher runs for each visible period.
        public void onServiceConnected(ComponentName className, IBinder service) {

            // Bind to the player service
        	PlayerService.PlayerBinder playerBinder = (PlayerService.PlayerBinder) service;
            playerService = playerBinder.getService();

            // Start thread for refreshing ui
            uiRefresher = new UiRefresher();
            new Thread(uiRefresher).start();
        }

        // Nothing is cleared here, so playerService keeps the last service reference.
        public void onServiceDisconnected(ComponentName arg0) {
        }
    };
    private void refreshTrack() {
        // All service values are read on the calling thread, whether the Timer or UiRefresher, and
        // only the captured finals are used inside the posted runnable.
        final int progress = playerService.getCurrentTrackProgress();
        final int max = playerService.getCurrentTrackDuration();
        final String durationText = PlayerService
                .formatTrackDuration(playerService.getCurrentTrackDuration());
        final String progressText = PlayerService
                .formatTrackDuration(playerService.getCurrentTrackProgress());
        final String durationlabel = playerService.getCurrentlbel();
        final int intsongIndex = playerService.getCurrentIndex() ;
        runOnUiThread(new Runnable() {
        	
            public void run() {
                currentTrackDurationView.setText(durationText);
                currentTrackProgressView.setText(progressText);
               
                // The background image depends only on the track index.
                imPlayerImages.setBackgroundResource(objAudiolistitem.IntResource(intsongIndex));
                if(strTypeLanguge.equals("E"))
                {
                	txtCurrentTittle.setText(durationlabel);
                	 Typeface externalFont=Typeface.createFromAsset(getApplicationContext().getAssets(), "english/verdana.ttf");
                	 txtCurrentTittle.setTypeface(externalFont);
                	 songTitleLabel.setText(durationlabel);
                	 externalFont=Typeface.createFromAsset(getApplicationContext().getAssets(), "english/verdana.ttf");
                	 songTitleLabel.setTypeface(externalFont);
                }
                else
                {
                	txtCurrentTittle.setText(durationlabel);
                	  Typeface externalFont=Typeface.createFromAsset(getApplicationContext().getAssets(), "malayalam/MLKR0NTT.TTF");
                      txtCurrentTittle.setTypeface(externalFont);
                      songTitleLabel.setText(durationlabel);
                      externalFont=Typeface.createFromAsset(getApplicationContext().getAssets(), "malayalam/MLKR0NTT.TTF");
                      songTitleLabel.setTypeface(externalFont);
                }
               
                
                // Max is set before progress because SeekBar clamps progress to the current max.
                // With an old max of 0, a new progress of 90000 would be stored as 0.
                trackSeek.setMax(max);
                trackSeek.setProgress(progress);
            }
        });
    }
    
    

    @Override
    public void onBackPressed() {
        // While the panel is expanded or anchored, back only collapses it.
        if (sliding != null &&
        		sliding.isPanelExpanded() || sliding.isPanelAnchored()) {
            sliding.collapsePanel();
        } else {

			// A second press within two seconds exits
			if(lastBackPress + 2000 > System.currentTimeMillis()) {
				// On exit, call handling is switched off first; playback is stopped and its
				// notification removed only when the status is 1.
				intExited = 1;
				if (playerService.getStatus() == 1) {
					playerService.stop();
					mNotificationManager.cancel(NOTIFICATION_ID);
				}
				super.onBackPressed();
			} else {
				// Example: a press at 10000 ms stores that time. A second press at 11500 exits
				// because 10000 + 2000 > 11500, while one at 12500 shows this toast again and
				// restarts the window.
				Toast.makeText(getApplicationContext(), "Press once again to exit", Toast.LENGTH_LONG).show();
				lastBackPress = System.currentTimeMillis();
			}
		}
    }
 
    private static class ViewHolder {
		ImageView playicon;
		TextView  title;
		TextView duration;
		TextView artist;
	}

    /**
     * Runnable class for controlling the UI. Uses the object monitor to listen
     * for events from the audio player. When the monitor fires, the thread
     * reads the playerStatus from the player service and refreshes the track
     * information and the play/pause buttons.
     */
    private class UiRefresher implements Runnable {
        private boolean done = false;

        public void run() {
            // done is checked only after each wake, so the loop ends on the first notify after
            // done() is called; onStop supplies that notify.
            while (!done) {
                // playerService is assigned before this thread starts, and the same object is the
                // monitor that onStop notifies.
                synchronized (playerService) {
                    playerStatus = playerService.getStatus();
                    refreshTrack();
                    refreshButtons();
                    playerService.take();
                    try {
                        // wait releases the monitor until a notify or notifyAll on the service
                        // object, which lets onStop take the monitor in the meantime.
                        playerService.wait();
                    } catch (InterruptedException e) {
                        // After an interrupt the loop rechecks done and refreshes again.
                        e.printStackTrace();
                    }
                }
            }
        }
        public void done() {
            this.done = true;
        }
    }

  
    public void setActionBarTranslation(float y) {
        // Translate the ActionBar
		Resources r = getApplicationContext().getResources();
		// The threshold is half of 100 dp in pixels. Example: density 2.0 gives px 200 and a
		// threshold of 100, so an offset of -120 shows the expanded header and -80 the collapsed
		// one.
		float px = 100 * (r.getDisplayMetrics().density);
		float intdensity = px/2;
        if (Math.abs(y) > intdensity) {
        	realtiveHead.setBackgroundColor(Color.parseColor("#99000000"));
        	imbtn_Top.setImageResource(R.drawable.back1_menu);
        	songTitleLabel.setVisibility(View.GONE);
        	txtAlbumHead.setVisibility(View.VISIBLE);
        	imbtn_Playlist.setVisibility(View.VISIBLE);
        	imbtn_Play.setVisibility(View.GONE);
        } else {
        	realtiveHead.setBackgroundResource(R.drawable.bg_bottom);
        	imbtn_Top.setImageResource(R.drawable.album);
            songTitleLabel.setVisibility(View.VISIBLE);
            imbtn_Playlist.setVisibility(View.GONE);
        	imbtn_Play.setVisibility(View.VISIBLE);
        	txtAlbumHead.setVisibility(View.GONE);
        }
    }
   
   private void showPopup(final Activity context, final Point p) {
	        // Both sizes are in pixels, not dp.
	        int popupWidth = 300;
	        int popupHeight = 500;
	 
	        // Inflate the popup layout
	        LinearLayout viewGroup = context.findViewById(R.id.popup);
	        LayoutInflater layoutInflater = (LayoutInflater) context
	                .getSystemService(LAYOUT_INFLATER_SERVICE);
	        // Inflated into the R.id.popup container when this activity has one.
	        View layout = layoutInflater.inflate(R.layout.popup, viewGroup);
	  
	        // Creating the PopupWindow
	        PopupWindow popup = new PopupWindow(context);
	        popup.setContentView(layout);
	        popup.setWidth(popupWidth);
	        popup.setHeight(popupHeight);
	        popup.setFocusable(true);
	  
	        // Offsets relative to the given position
	        int OFFSET_X = 0;
	        int OFFSET_Y = 0;
	  
	        // Clear the default translucent background
	        popup.setBackgroundDrawable(new BitmapDrawable());
	  
	        // Displaying the popup at the specified location, + offsets.
	        popup.showAtLocation(layout, Gravity.NO_GRAVITY, p.x + OFFSET_X, p.y + OFFSET_Y);
	  
	        // Make the popup's text views clickable
	        TextView textView2 = layout.findViewById(R.id.textView2);
	        textView2.setClickable(true);
	        TextView textView3 = layout.findViewById(R.id.textView3);
	        textView3.setClickable(true);
	        
	        
	    }
   
	    public void fillOffline() {
	    	// The spinner is rebuilt with only its online entry, so the offline flag is cleared to
	    	// match.
	    	blSaveSong = false;
	    
			// A single entry, id 0, which is the online choice handled by the spOfline listener.
			String[] strAya = { "OnLine"};
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, strAya) { 
			    public View getView(int position, View convertView, ViewGroup parent) {
			    	Typeface externalFont;
			        View v = super.getView(position, convertView, parent);
			        String strChapter;
			        // Verdana at size 12 is used for both languages, and both branches pick the
			        // same label.
			        externalFont=Typeface.createFromAsset(getAssets(), "english/verdana.ttf");
			        if(strTypeLanguge.equals("M"))
					{
			        	 strChapter=strAya[position];
			        	 
			        }
			        else
			        {
			        	strChapter=strAya[position];
			        }
			    	((TextView) v).setText(strChapter);
			    	 ((TextView) v).setTypeface(externalFont);
			          ((TextView) v).setTextSize(12f);
			        return v;
			    }

			    public View getDropDownView(int position, View convertView, ViewGroup parent) {
			        View v = super.getDropDownView(position, convertView, parent);
			        Typeface externalFont;
			        externalFont = Typeface.createFromAsset(getAssets(),"english/verdana.ttf");
			        ((TextView) v).setTypeface(externalFont);
			        return v;
			    }
			};
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spOfline.setAdapter(adapter);
	 	}
	    public void fillbible() {
	    	blSaveSong = false;
	    	if(strTypeLanguge.equals("M"))
			{
	    		
				// Entry 0 maps to "OT" and entry 1 to "NT" in the spBible listener; these labels
				// are drawn in the font at strTypeFaceLink.
				final String[] strAya = { "]gb\\nbaw","]pXnb\\nbaw"};
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, strAya) { 
				    public View getView(int position, View convertView, ViewGroup parent) {
				        View v = super.getView(position, convertView, parent);
				        String strChapter;
				        if(strTypeLanguge.equals("M"))
				        {
				        	strChapter=strAya[position];
				        }
				        else
				        {
				        	strChapter=strAya[position];
				        }
				        
				        ((TextView) v).setText(strChapter);
				        // A new Typeface is created from assets on every getView call.
				        Typeface externalFont=Typeface.createFromAsset(getAssets(), strTypeFaceLink);
				        ((TextView) v).setTypeface(externalFont);
				        return v;
				    }
	
				    public View getDropDownView(int position, View convertView, ViewGroup parent) {
				        View v = super.getDropDownView(position, convertView, parent);
				        Typeface externalFont=Typeface.createFromAsset(getAssets(), strTypeFaceLink);
				        ((TextView) v).setTypeface(externalFont);
				        return v;
				    }
				};
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spBible.setAdapter(adapter);
			}
			else
			{
				
				// Same two positions as the Malayalam list, with English labels.
				final String[] strAya = { "Old Testament","New Testament"};
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, strAya) { 
				    public View getView(int position, View convertView, ViewGroup parent) {
				        View v = super.getView(position, convertView, parent);
				        Typeface externalFont;
						externalFont=Typeface.createFromAsset(getAssets(), strTypeFaceLink);
						
				        String strChapter;
				        if(strTypeLanguge.equals("M"))
				        {
				        	strChapter=strAya[position];
				        }
				        else
				        {
				        	strChapter=strAya[position];
				        }
				        
				        ((TextView) v).setText(strChapter);
				        ((TextView) v).setTypeface(externalFont);
				        return v;
				    }
	
				    public View getDropDownView(int position, View convertView, ViewGroup parent) {
				        View v = super.getDropDownView(position, convertView, parent);
				        Typeface externalFont=Typeface.createFromAsset(getAssets(), strTypeFaceLink);
				        ((TextView) v).setTypeface(externalFont);
				        return v;
				    }
				};
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spBible.setAdapter(adapter);
			}
	 	}

		public void setBookAdapter() {
			
			// Both branches replace strBibleAya and the adapter together, so item clicks always
			// index the list on screen. intofforon 1 loads from getSellenoDir1, and 0 loads
			// from BibleList.
			if(intofforon==1){
				strBibleAya.clear();	
				strBibleAya = objAudiolistitem.getSellenoDir1(strTestament,strTypeLanguge);
				adapterOffView = new CustomViewOFFBibleAdapter(this,R.layout.item_sankeertahanam, strBibleAya);
				listBible.setAdapter(adapterOffView);
			}else{
			strBibleAya.clear();
			strBibleAya = objAudiolistitem.BibleList(strTestament,strTypeLanguge);
			adapterView = new CustomViewBibleAdapter(this,R.layout.item_sankeertahanam, strBibleAya);
			listBible.setAdapter(adapterView);
			}
		}

	  /**
	   * Always posts under NOTIFICATION_ID, so each call replaces the same notification, and
	   * cancel(NOTIFICATION_ID) removes it. CLEAR_TOP with SINGLE_TOP makes a tap return to an existing
	   * instance instead of stacking a new one.
	   */
	  public void showNotification(String stringHead,String subValue) {
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);// creating notification manager

		Intent notificationIntent = new Intent(this, NowPlayingActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with the same intent yields a matching PendingIntent on each call.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
		   		.setSmallIcon(R.drawable.album)
		   		.setContentTitle(stringHead)
		   		.setContentText(subValue)// status value in notifications
		   		.setContentIntent(pendingIntent); 

		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}

	  
	    public void songDownload()
	    {
	    	// The connection is checked again when this runs, which can be long after the check in
	    	// onCreate.
	    	cd = new ConnectionDetector(getApplicationContext());

		    isInternetPresent = cd.isConnectingToInternet();
		    
		    if (isInternetPresent) 
		    {  
		    	// Only the start of DownloadService happens here.
		    	startService(DownloadService.getDownloadService(this));
		    }
		    else
		    {
		    	txtDownload.setTextColor(Color.parseColor("#FFFFFF"));
				 txtDownload.setText("Download");
				 editorDownload = getSharedPreferences("shareDownloadOn", MODE_PRIVATE).edit();
				 editorDownload.putInt("shareDownloadOn",0);		
				 editorDownload.commit();
				 Toast.makeText(getApplicationContext(), "Please connect internet", Toast.LENGTH_LONG).show();
		    }
        }
	   
	    static class FileExtensionFilter implements FilenameFilter {
		    	public boolean accept(File dir, String name) {
		    		// Only these two spellings match: "a.mp3" and "a.MP3" pass, "a.Mp3" does not.
		    		return (name.endsWith(".mp3") || name.endsWith(".MP3"));
		    	}
		    }
    
	   
	  
	    /**
	     * Online book rows: the title comes from "bibleTitle" and the chapter count from "total",
	     * both in the current language font.
	     */
	    private class CustomViewBibleAdapter extends ArrayAdapter<HashMap<String,String>> {
			ArrayList<HashMap<String,String>> StrValue;
			ViewHolder viewHolder;
	
		public CustomViewBibleAdapter(Context context,int textViewResourceId, ArrayList<HashMap<String,String>> objNote) {
			super(context, textViewResourceId, objNote);
			// Holds the same list as the adapter's data, so positions match strBibleAya as set by
			// setBookAdapter.
			StrValue = objNote;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
	
	
			// A recycled row keeps its holder in its tag, so lookups by id happen only when a row
			// is first inflated.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_bible, null);
	
				viewHolder = new ViewHolder();
				viewHolder.txtTotal = convertView.findViewById(R.id.textview_BibleTotal);
				viewHolder.txtHead =convertView.findViewById(R.id.textview_BibleHead);
				viewHolder.image_item = convertView.findViewById(R.id.imageView_AllBible);
				convertView.setTag(viewHolder);
			} else 
				viewHolder = (ViewHolder) convertView.getTag();
			if(strTypeLanguge.equals("M"))
			{
				viewHolder.txtTotal.setText("  A²ymbw  "+StrValue.get(position).get("total"));
				viewHolder.txtTotal.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(),strTypeFaceLink));
			}
			else
			{
				// The English count is the label followed directly by the value: a total of "50"
				// gives " Chapters50".
				viewHolder.txtTotal.setText(" Chapters"+StrValue.get(position).get("total"));
				viewHolder.txtTotal.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(),strTypeFaceLink));
			}
			viewHolder.txtHead.setText(" "+StrValue.get(position).get("bibleTitle"));
			viewHolder.txtHead.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(),strTypeFaceLink));
			
			// The empty listener still makes the image clickable, so taps on the image go to this
			// listener rather than to the row's item click.
			viewHolder.image_item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {	}
			});
			
				
			return convertView;
		}
		
		
		/**
		 * Shadows the activity-level ViewHolder; getView casts the tag to this type.
		 */
		private class ViewHolder {
			TextView txtTotal;
			TextView txtHead;
			ImageView image_item;
		}
		
	}
    /**
     * Offline rows use the same layout and holder scheme, but the title comes from "mala".
     */
    private class CustomViewOFFBibleAdapter extends ArrayAdapter<HashMap<String,String>> {
		ArrayList<HashMap<String,String>> StrValue;
		ViewHolder viewHolder;

	public CustomViewOFFBibleAdapter(Context context,int textViewResourceId, ArrayList<HashMap<String,String>> objNote) {
		super(context, textViewResourceId, objNote);
		StrValue = objNote;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {


		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_bible, null);

			viewHolder = new ViewHolder();
			viewHolder.txtTotal = convertView.findViewById(R.id.textview_BibleTotal);
			viewHolder.txtHead =convertView.findViewById(R.id.textview_BibleHead);
			viewHolder.image_item = convertView.findViewById(R.id.imageView_AllBible);
			convertView.setTag(viewHolder);
			
		} else 
			viewHolder = (ViewHolder) convertView.getTag();
		if(strTypeLanguge.equals("M"))
		{
			viewHolder.txtTotal.setText("  A²ymbw  "+StrValue.get(position).get("total"));
			viewHolder.txtTotal.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(),strTypeFaceLink));
		}
		else
		{
			viewHolder.txtTotal.setText(" Chapters"+StrValue.get(position).get("total"));
			// The English count uses Verdana directly rather than strTypeFaceLink; the title below
			// still uses strTypeFaceLink.
			viewHolder.txtTotal.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(),"english/verdana.ttf"));
		}
		
		viewHolder.txtHead.setText(" "+StrValue.get(position).get("mala"));
		viewHolder.txtHead.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(),strTypeFaceLink));
		viewHolder.image_item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});	
		return convertView;
	}
	private class ViewHolder {
		TextView txtTotal;
		TextView txtHead;
		ImageView image_item;
	}
	
}

	/**
	 * Shared request code for every storage-permission request in this activity.
	 */
	private final static int REQUEST_CODE = 1;	
    
}
