/*
 * An IntentService that downloads songs one at a time through the system DownloadManager. Each
 * intent either starts the next entry already queued in songsList1, or searches chapters from the
 * saved position for the first song not found on the device. That search queues the song, then
 * hands it to nextDownload and startDownload. The chapter position, the last destination path and
 * the last download id are kept in SharedPreferences. The queue and its index z are instance
 * fields, so each intent handled by the same instance sees earlier work.
 */
package online.selleno.poc;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class DownloadSongService extends IntentService {

    /**
     * The last values chosen are static, so they are shared by every instance and overwritten by
     * each queued or started song.
     */
    private static String DOWNLOAD_PATH = "";
    private static String DESTINATION_PATH = "";
    private static String TITLE = "";
    static Context mContext;
    private static audiolistitem objAudiolistitem=new audiolistitem();
    final String MEDIA_PATH = Environment.getExternalStorageDirectory()+ "/selleno/";
    /**
     * getPlayList appends to this list and never clears it, so it keeps files listed by earlier
     * calls on this instance.
     */
    private ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
    /**
     * Each entry is a map with the keys "destination", "download" and "title".
     */
    public ArrayList<HashMap<String, String>> songsList1=new ArrayList<HashMap<String, String>>();
    ArrayList<Long> list=new ArrayList<>();
    long refid=0;
    SharedPreferences   shrDownloadPath, shrCurrentDownload;
    int intDownloadVal;
    String stringDownloadPath;
    SharedPreferences.Editor editorRefId,editorDownloadPath,editorCurrentDownload;

    /**
     * Index in songsList1 of the next entry to start; nextDownload advances it by one.
     */
    int z=0;


    /**
     * The name is used for the worker thread that runs onHandleIntent.
     */
    public DownloadSongService() {
        super("DownloadSongService");
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }


    /**
     * Keeps the caller's context in a static field and returns the intent that starts the service.
     */
    public static Intent getDownloadService(@NonNull Context callingClassContext) {
        mContext  = callingClassContext;
        return new Intent(callingClassContext, DownloadSongService.class);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        String[] url;

        shrDownloadPath = this.getSharedPreferences("shareDownloadPath", MODE_PRIVATE);
        stringDownloadPath = shrDownloadPath.getString("shareDownloadPath", "0");
        // songsList1 is an instance field. Once this instance has started all that it queued, the
        // list is cleared and the search runs again; otherwise the next queued entry is started.
        if (z == songsList1.size()) {
            songsList1.clear();
            z = 0;
        }
        if (songsList1.isEmpty())
        {

            // The saved chapter to resume from; 0 when nothing is saved yet.
            shrCurrentDownload = this.getSharedPreferences("shareDownloadVal", MODE_PRIVATE);
            intDownloadVal = shrCurrentDownload.getInt("shareDownloadVal", 0);

            int startChapter=intDownloadVal;

            // Queue the first song not yet on the device, starting from the saved chapter
            chapterLoop:
            for(int chapter=startChapter;chapter < objAudiolistitem.txtChapters.length; chapter++)
            {
                HashMap<String, String> list = new HashMap<String, String>();
                // Assumes song i here matches row i of txtChapters[chapter], which is read further
                // down.
                ArrayList<HashMap<String, String>> songs= objAudiolistitem.LinkTeastChapters(chapter,"E");
                url = new String[songs.size()];

                for (int i = 0; i < songs.size(); i++)
                {
                    url[i] = songs.get(i).get("songPath");
                    System.out.println("vvvvvvv==" + songs.get(i).get("songPath"));
                    // For a path ending ".../folder/ABC-12.mp3", the last segment splits on "-"
                    // into "ABC" and "12.mp3", giving the value "12" and the title "ABC12".
                    String[] strUrlValue=url[i].split("/");
                    String[] strUrlCure=strUrlValue[strUrlValue.length-1].split("-");

                    String strValue=strUrlCure[1].trim();
                    strValue = strValue.replace(".mp3", "");
                    if (strValue.equals("Preface"))
                    {

                        strValue ="00";
                    }
                    // The folder segment just before the file name is used as the subfolder under
                    // the media path; the song is skipped when a local title is the built name.
                    if(retFileC(strUrlCure[0].trim()+strValue,strUrlValue[strUrlValue.length-2].trim())==true)
                        continue;


                    String strretValue = objAudiolistitem.txtChapters[chapter][i][4];

                    System.out.println("strretValue===" + strretValue);
                    // An entry whose fifth column is "2" is not downloaded; the user is told and
                    // the search moves to the next song.
                    if (strretValue.trim().equals("2") ) {
                        // This worker thread has no looper, so the toast is shown on the main one.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            public void run() {
                                Toast.makeText(getApplicationContext(), "file missing", Toast.LENGTH_LONG).show();
                            }
                        });
                        continue;
                    }

                    // After the last song of a chapter the saved position goes back to 0;
                    // otherwise the current chapter is kept, so the next search starts here.
                    if(i==(songs.size()-1))
                    {
                        editorCurrentDownload = this.getSharedPreferences("shareDownloadVal", MODE_PRIVATE).edit();
                        editorCurrentDownload.putInt("shareDownloadVal", 0);
                        editorCurrentDownload.commit();
                    }
                    else
                    {
                        editorCurrentDownload = this.getSharedPreferences("shareDownloadVal", MODE_PRIVATE).edit();
                        editorCurrentDownload.putInt("shareDownloadVal", chapter);
                        editorCurrentDownload.commit();
                    }
                    String folderPath = Environment.getExternalStorageDirectory() + "/selleno/";
                    System.out.println(""+folderPath);

                    File f = new File(folderPath);

                    // Creates the public "selleno" folder on external storage when it is absent.
                    if (!f.exists()) {
                        if (f.mkdirs()) {


                        }
                        Log.d("MyTag", "Successfully created folders");
                    }
                    // Relative path inside the public "selleno" directory, e.g.
                    // "/folder/ABC12.mp3".
                    DESTINATION_PATH = "/" +strUrlValue[strUrlValue.length-2]+"/"+strUrlCure[0].trim()+strValue +".mp3";
                    DOWNLOAD_PATH = url[i];
                    TITLE = "" + strUrlCure[0].trim()+strValue;



                    // The chosen destination is also saved under "shareDownloadPath", where the
                    // next onHandleIntent reads it.
                    editorDownloadPath = this.getSharedPreferences("shareDownloadPath", MODE_PRIVATE).edit();
                    editorDownloadPath.putString("shareDownloadPath",DESTINATION_PATH);
                    editorDownloadPath.commit();
                    list.put("destination",DESTINATION_PATH);
                    list.put("download",DOWNLOAD_PATH);
                    list.put("title",TITLE);
                    songsList1.add(list);
                    // Only the first missing song is queued per search.
                    break;

                }



                // Stops at the first chapter that queued a song; a chapter with every song present
                // or marked "2" falls through to the next one.
                if(songsList1.size() !=0)
                {
                    break ;
                }
                else
                {
                    continue chapterLoop;
                }

            }

            // If no chapter queued anything, songsList1 is empty and nothing is downloaded.
            nextDownload();

        }
        else
        {

            nextDownload();

        }



    }

    /**
     * Returns true when a file named strFileName, without its extension, exists in the subfolder
     * strFileSave of MEDIA_PATH.
     */
    public boolean retFileC(String strFileName,String strFileSave)
    {
        boolean breturnValue=false;

        ArrayList<HashMap<String, String>> songsOnDevice= new ArrayList<HashMap<String, String>>();
        System.out.println("strFileName=="+strFileName);
        System.out.println("strFileName=="+strFileSave);

        // If the folder is missing, listFiles returns null and the exception is caught, so the
        // song counts as absent.
        try{
            songsOnDevice = getPlayList(strFileSave);
        }catch (Exception e) {

        }

        for(int i=0;i<songsOnDevice.size();i++)
        {
            System.out.println("songTitle =="+songsOnDevice.get(i).get("songTitle"));
            // Only a local title equal to the name counts as present.
            if(songsOnDevice.get(i).get("songTitle").contentEquals(strFileName))
            {
                breturnValue=true;
                break;
            }
        }
        return breturnValue;
    }

    public ArrayList<HashMap<String, String>> getPlayList(String strFileSave){

        // Lists MEDIA_PATH/strFileSave using the extension filter from NowPlayingActivity and maps
        // each file to its title and path.
        File home = new File(MEDIA_PATH+"/"+strFileSave+"/");

        if (home.listFiles(new NowPlayingActivity.FileExtensionFilter()).length > 0) {

            for (File file : home.listFiles(new NowPlayingActivity.FileExtensionFilter())) {

                HashMap<String, String> song = new HashMap<String, String>();
                // The title drops the last four characters, so "ABC12.mp3" becomes "ABC12".
                song.put("songTitle", file.getName().substring(0, (file.getName().length() - 4)));
                song.put("songPath", file.getPath());

                // Adding each song to SongList
                songsList.add(song);
            }
        }

        return songsList;
    }


    /**
     * The loop body ends in a break, so it acts as an if: at most one queued entry is started per
     * call.
     */
    public void nextDownload()
    {

        while (z < songsList1.size()) {
            DESTINATION_PATH = songsList1.get(z).get("destination");
            DOWNLOAD_PATH = songsList1.get(z).get("download");
            TITLE = songsList1.get(z).get("title");
            startDownload(DOWNLOAD_PATH,DESTINATION_PATH,TITLE);
            z++;
            break;


        }
    }

    /**
     * Enqueues one request on either Wi-Fi or mobile data. The file goes to destinationPath,
     * relative to the public "selleno" directory, and shows in the Downloads UI.
     */
    public void startDownload(String downloadPath,String destinationPath,String Title) {

        Uri uri = Uri.parse(downloadPath);


        DownloadManager downloadManager = (DownloadManager) this.getSystemService(Context.DOWNLOAD_SERVICE);

        DownloadManager.Request request = new DownloadManager.Request(uri);

        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setTitle(Title);
        request.setDescription("Downloading ");
        request.setVisibleInDownloadsUi(true);

        request.setDestinationInExternalPublicDir("selleno", destinationPath);

        // The id returned by enqueue is saved under "shareRefId", replacing the previous one, and
        // also added to the instance list of ids.
        refid = downloadManager.enqueue(request);

        editorRefId = this.getSharedPreferences("shareRefId", MODE_PRIVATE).edit();
        editorRefId.putLong("shareRefId",refid);
        editorRefId.commit();

        list.add(refid);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
