/*
 * Handles download-complete broadcasts: it looks up the finished download's status in
 * DownloadManager and records it in the shared chapter table, "1" for success and "2" for failure.
 * The chapter is found by matching the last segment of the path saved under "shareDownloadPath"
 * against each chapter's column 3 with its dashes removed. After either outcome, if the
 * "shareDownloadOn" preference is 1, it starts DownloadSongService again. State comes in through
 * SharedPreferences, so the path and flag must be written before the broadcast arrives for the
 * match to work.
 */
package online.selleno.poc;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;

import java.io.File;

public class DownloadReciever extends BroadcastReceiver {
    /**
     * Static, so the chapter marks written here are shared by every receiver instance in the
     * process.
     */
    private static audiolistitem objAudiolistitem=new audiolistitem();
    public static String txtBibleBook;
    public  String[] pathArray = {""};
    public SharedPreferences shrDownloadOn;
    SharedPreferences.Editor editorDownload;
    SharedPreferences shrDownloadPath;
    public String stringDownloadPath;
    public SharedPreferences shrRefId;
    Long refid;
    int i=0;
    DownloadSongService objDownload=new DownloadSongService();
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        shrDownloadOn = context.getSharedPreferences("shareDownloadOn", Context.MODE_PRIVATE);
        // Copies the stored flag into NowPlayingActivity.download, where the SUCCESSFUL and FAILED
        // branches read it; the value is 0 when it was never set.
        NowPlayingActivity.download=shrDownloadOn.getInt("shareDownloadOn",0);
        shrDownloadPath = context.getSharedPreferences("shareDownloadPath", Context.MODE_PRIVATE);
        // "0" is the default for a missing path. pathArray is only assigned when a real path is
        // stored; until then it holds one empty name, which no chapter matches.
        stringDownloadPath=shrDownloadPath.getString("shareDownloadPath","0");
        shrRefId = context.getSharedPreferences("shareRefId", Context.MODE_PRIVATE);
        refid=shrRefId.getLong("shareRefId", 0);
        // The id is 0 when the broadcast carries none.
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);

        File folderPath=new File( Environment.getExternalStorageDirectory(),"selleno" );

        DownloadManager dm= (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        if(query!=null)
        {
            // The query keeps only the completed download's row, so the status read is its own.
            query.setFilterById(downloadId);
            query.setFilterByStatus(DownloadManager.STATUS_PAUSED| DownloadManager.STATUS_PENDING| DownloadManager.STATUS_RUNNING| DownloadManager.STATUS_SUCCESSFUL| DownloadManager.STATUS_FAILED);
                Cursor c=dm.query(query);
                // When there is no row for the id, every chapter is left unchanged, and the cursor
                // is still closed below.
                if(c.moveToFirst())
                {
                    int status=c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    switch(status)
                    {
                        // Paused, pending and running statuses change nothing.
                        case DownloadManager.STATUS_PAUSED:
                            break;
                        case DownloadManager.STATUS_PENDING:
                            break;
                        case DownloadManager.STATUS_RUNNING:
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            if(!stringDownloadPath.equals("0")){
                                pathArray=stringDownloadPath.split("/");
                            }

                            // Scans books, then chapters, for the first name equal to the path's
                            // last segment and marks it; the second check after the inner loop
                            // leaves the outer loop once a match has been found.
                            for( int i=0; i<objAudiolistitem.txtChapters.length;i++){

                                for( int j=0; j<objAudiolistitem.txtChapters[i].length;j++){
                                    // Only the first chapter of a book drops "Preface":
                                    // "X-Preface" becomes "X", while "X-03" becomes "X03".
                                    if(j==0) {
                                        txtBibleBook = objAudiolistitem.txtChapters[i][j][3].replace("-", "").replace("Preface","");
                                    }else {
                                        txtBibleBook = objAudiolistitem.txtChapters[i][j][3].replace("-", "");
                                    }
                                    if(txtBibleBook.equals(pathArray[pathArray.length-1])){
                                        objAudiolistitem.txtChapters[i][j][4]="1";
                                        break;
                                    }
                                }
                                if(txtBibleBook.equals(pathArray[pathArray.length-1])){
                                    break;
                                }
                            }

                            // Starts the download service again only while downloading is switched
                            // on in preferences.
                            if(NowPlayingActivity.download==1){
                                context.startService(DownloadSongService.getDownloadService(context));
                            }
                            break;
                        case DownloadManager.STATUS_FAILED:
                            // Same search as the success case, but the matched chapter is marked
                            // "2".
                            if(!stringDownloadPath.equals("0")){
                                pathArray=stringDownloadPath.split("/");
                            }
                            for( int i=0; i<objAudiolistitem.txtChapters.length;i++){

                                for( int j=0; j<objAudiolistitem.txtChapters[i].length;j++){
                                    if(j==0) {
                                        txtBibleBook = objAudiolistitem.txtChapters[i][j][3].replace("-", "").replace("Preface","");
                                    }else {
                                        txtBibleBook = objAudiolistitem.txtChapters[i][j][3].replace("-", "");
                                    }
                                    if(txtBibleBook.equals(pathArray[pathArray.length-1])){
                                        objAudiolistitem.txtChapters[i][j][4]="2";
                                        break;
                                    }
                                }
                                if(txtBibleBook.equals(pathArray[pathArray.length-1])){
                                    break;
                                }
                            }
                            if(NowPlayingActivity.download==1){
                                context.startService(DownloadSongService.getDownloadService(context));
                            }
                            break;
                    }
                }
                // Closed after the query whether or not a row was found.
                c.close();

    }

    }

}
