/*
 * Downloads, one at a time through DownloadManager, every English chapter audio file not yet
 * stored under the "selleno" folder. onHandleIntent walks the chapter table and calls
 * startDownload, which enqueues a request and blocks the worker thread until it is notified. The
 * receiver registered in onCreate marks column 4 of the chapter ("1" or "2"). It notifies the
 * worker when the finished id equals refid and the "shareDownloadOn" preference is 1. The loop
 * counters n and i are fields so the receiver can see which chapter the worker is on, and
 * getDownloadService also notifies, so calling it again releases a worker left waiting.
 */
package online.selleno.poc;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class DownloadService extends IntentService {
    private ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();

    private static String DOWNLOAD_PATH="";

    private static String DESTINATION_PATH="";

    private static String TITLE="";
    /**
     * Id of the request currently awaited; only a completion with this id can wake the worker.
     */
    static long refid = 0;
    private ArrayList<HashMap<String, String>> songsList1 = new ArrayList<HashMap<String, String>>();
    /**
     * Root that getPlayList scans; DESTINATION_PATH is relative to this same public "selleno"
     * directory.
     */
    final String MEDIA_PATH = Environment
            .getExternalStorageDirectory()
            + "/selleno/";
    private static audiolistitem objAudiolistitem=new audiolistitem();
    DownloadManager downloadManager;
    DownloadManager downloadManager1;
    BroadcastReceiver onComplete;
    ArrayList<Long> longlist=new ArrayList<Long>();
    Cursor c=null;
    DownloadManager.Query query=null;
    /**
     * Current book (n) and chapter (i) of onHandleIntent's loop, shared with the completion
     * receiver.
     */
    int i,n;
    SharedPreferences shrDownloadOn;

    static Context mContext;

    public static Intent getDownloadService(@NonNull Context callingClassContext) {
        mContext = callingClassContext;
        // Null until the first startDownload; after that, this releases a worker blocked in
        // wait().
        if(backgroundThread!=null)
        {
            synchronized (backgroundThread)
            {
                backgroundThread.notify();
            }
        }
        return new Intent(callingClassContext, DownloadService.class);
    }
    public static boolean isIntentServiceRunning = false;
    /**
     * Worker thread of the current download, used as the wait/notify monitor by startDownload, the
     * receiver and getDownloadService.
     */
    static Thread backgroundThread;
    public DownloadService() {
        super("DownloadService");
    }
    @Override
    public void onCreate() {

        super.onCreate();

        IntentFilter theFilter = new IntentFilter();
        theFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        onComplete = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {

                downloadManager1= (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                query = new DownloadManager.Query();
                if(query!=null)
                {
                    query.setFilterById(downloadId);
                    query.setFilterByStatus(DownloadManager.STATUS_PAUSED| DownloadManager.STATUS_PENDING| DownloadManager.STATUS_RUNNING| DownloadManager.STATUS_SUCCESSFUL| DownloadManager.STATUS_FAILED);
                    c=downloadManager1.query(query);
                    if(c.moveToFirst())
                    {
                        // Status comes from the completed download's own row. "1" means
                        // downloaded and "2" means failed.
                        if(DownloadManager.STATUS_SUCCESSFUL == c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))){

                            objAudiolistitem.txtChapters[n][i][4]="1";


                        }else{


                            objAudiolistitem.txtChapters[n][i][4]="2";
                        }

                    }
                    c.close();
                    // Only the awaited id releases the worker, and only while downloading is
                    // switched on; otherwise the worker stays blocked until getDownloadService
                    // notifies it.
                    if (downloadId == refid) {
                        shrDownloadOn = mContext.getSharedPreferences("shareDownloadOn", MODE_PRIVATE);
                        NowPlayingActivity.download=shrDownloadOn.getInt("shareDownloadOn",0);
                        if(NowPlayingActivity.download==1){
                            // wake the worker thread waiting in startDownload
                            synchronized(backgroundThread) {
                                backgroundThread.notify();
                            }
                        }
                    }


                }

            }

        };
       registerReceiver(onComplete, theFilter);
    }
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        downloadManager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
        // The flag stays true until onDestroy resets it.
        if(!isIntentServiceRunning) {
            isIntentServiceRunning=true;
        }
        for(n = 0; n <objAudiolistitem.txtChapters.length; n++){
            ArrayList<HashMap<String, String>> songs = objAudiolistitem.LinkTeastChapters(n,"E");
            String url[]=new String[songs.size()];

            String folderPath=Environment.getExternalStorageDirectory() + "/selleno/";
            File myFilePath=new File(folderPath);
            // Creates the root "selleno" folder if it is missing.
            if(!myFilePath.exists()){
                if(myFilePath.mkdirs()) {

                }

            }
            for(i=0; i < songs.size(); i++){
                url[i]=songs.get(i).get("songPath") ;
                String strUrlValue[]=url[i].split("/");
                String[] strUrlCure = strUrlValue[strUrlValue.length-1].split("-");
                String strValue = strUrlCure[1].trim().replace(".mp3","");
                if(strValue.equals("Preface")){
                    strValue = "00";
                }
                // Chapters already present on the device are skipped, and only missing ones are
                // downloaded.
                if(retFileC( strUrlCure[0].trim()+strValue ,  strUrlValue[strUrlValue.length-2].trim() ) ) {

                }else {
                    // "a/b/X-03.mp3" becomes "/b/X03.mp3" under the public "selleno" directory.
                    // This is the same folder and name that retFileC checks.
                    DESTINATION_PATH="/"+strUrlValue[strUrlValue.length-2]+"/"+strUrlCure[0].trim()+strValue+".mp3";
                    DOWNLOAD_PATH=url[i];
                    TITLE=""+strUrlCure[0].trim()+strValue;
                    startDownload(DOWNLOAD_PATH,DESTINATION_PATH,TITLE);
                }
            }
        }

    }

    /**
     * Runs on the IntentService worker thread and returns only after a notify, so the caller's
     * loop does not advance while a download is pending.
     */
    public void startDownload(String downloadPath, String destinationPath, String Title){
        Uri uri=Uri.parse(downloadPath);

        DownloadManager mManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);


        DownloadManager.Request request=new DownloadManager.Request(uri);
        // Allows both Wi-Fi and mobile data, and shows the download in the system Downloads list.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setTitle(Title);
        request.setDescription("Downloading ");
        request.setVisibleInDownloadsUi(true);
        request.setDestinationInExternalPublicDir("selleno",destinationPath);
        // block until the completion receiver notifies this thread. The request is enqueued while
        // this thread holds the monitor, so a completion that comes before wait() waits for it.
        backgroundThread = Thread.currentThread();
        synchronized (Thread.currentThread()) {
            refid = mManager.enqueue(request);

            try {
                // wait() releases the monitor so the receiver or getDownloadService can enter and
                // notify; an interrupt is printed and the loop moves on.
                Thread.currentThread().wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Collects the id of each enqueued request.
        longlist.add(refid);
    }
    /**
     * Returns true when getPlayList lists a file titled strFileName for folder strFileSave; for a
     * missing folder, listFiles gives null, the exception is swallowed and the result is false.
     */
    public boolean retFileC(String strFileName,String strFileSave) {

        boolean blFound = false;
        ArrayList<HashMap<String, String>> songsOnDevice =new ArrayList<HashMap<String, String>>();

        try {
            songsOnDevice = getPlayList(strFileSave);
        } catch (Exception e) {

        }


        for (int i = 0; i < songsOnDevice.size(); i++) {
            if (songsOnDevice.get(i).get("songTitle").contentEquals(strFileName)) {
                blFound = true;

                break;
            }
        }


        return blFound;
    }
    /**
     * Lists the files in MEDIA_PATH/strFileSave that NowPlayingActivity.FileExtensionFilter
     * accepts, titling each by its name minus the last four characters, so "X03.mp3" gives "X03".
     * songsList1 is kept across calls, so the returned list holds files from every folder this
     * instance has scanned so far.
     */
    public  ArrayList<HashMap<String, String>> getPlayList(String strFileSave) {
        File home = new File(MEDIA_PATH+"/"+strFileSave+"/");

        if (home.listFiles(new NowPlayingActivity.FileExtensionFilter()).length > 0) {
            for (File file : home.listFiles(new NowPlayingActivity.FileExtensionFilter())) {
                HashMap<String, String> song = new HashMap<String, String>();
                song.put("songTitle", file.getName().substring(0,(file.getName().length() - 4)));
                song.put("songPath", file.getPath());

                // Adding each song to SongList
                songsList1.add(song);
            }
        }
        // return songs list array
        return songsList1;
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
        if(isIntentServiceRunning) {
            isIntentServiceRunning=false;
        }

        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(onComplete);
    }
}
