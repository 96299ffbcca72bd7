/*
 * Shows the Bible books of one testament as a list, built from the maps that
 * audiolistitem.BibleList returns, and opens MainActivity with a book index when a row is tapped.
 * While started, the activity binds to PlayerService with no flags, so the connection only
 * delivers a service that already exists; the bound instance is kept in playerService, and the
 * button uses it to play track 1. onCreate fixes strTypeLanguge and strTypeFaceLink before
 * setAdapter, because the adapter reads both for every row. onStop wakes any thread waiting on the
 * service object and then unbinds.
 */
package online.selleno.poc;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class All_bibleMain extends Activity {
    ListView listBible;
    LayoutInflater inflater;
    int lnSelectedBook;
    int intChaptersValue;
    CustomViewBibleAdapter adapterView;
    /**
     * Language code: "E" selects the English font, and any other value selects the Malayalam one.
     */
    public String strTypeLanguge = "M";
    public String strTypeFaceLink = "english/verdana.ttf";
    audiolistitem objAudiolistitem = new audiolistitem();
    private PlayerService playerService;
    /**
     * Only "OT" keeps the tapped position as the index; any other value offsets it past the Old
     * Testament books.
     */
    String strTestament = "OT";
    ServiceConnection mConnection;
    boolean mBound = false;
    private SongsManager songManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_bible_main);

        listBible=findViewById(R.id.listViewId_bible);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Button btn=findViewById(R.id.button1);

        Intent playerServiceIntent = new Intent(this, PlayerService.class);
        // Flags 0 means this bind does not create PlayerService, so onServiceConnected fires only
        // once the service exists by other means.
        getApplicationContext().bindService(playerServiceIntent, playerServiceConnection, 0);

        songManager = new SongsManager();

        // strTypeLanguge starts as "M", so as written the else branch runs and the Malayalam font
        // path is used for every row.
        if(strTypeLanguge.equals("E")){
            strTypeLanguge="E";
            strTypeFaceLink="english/verdana.ttf";
        }else {
            strTypeLanguge="M";
            strTypeFaceLink="malayalam/MLKR0NTT.TTF";
        }
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // playerService is null until onServiceConnected has run; a tap before that plays
                // nothing.
                if (playerService != null) {
                    playerService.playTrack(1);
                }

            }
        });

        // Each map is one book row, and the adapter reads its "total" and "bibleTitle" keys.
        ArrayList<HashMap<String, String>> strAya = objAudiolistitem.BibleList(strTestament,strTypeLanguge);

        adapterView = new CustomViewBibleAdapter (this,R.layout.item_sankeertahanam, strAya);

        listBible.setAdapter(adapterView);

        listBible.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                lnSelectedBook=position;
                // The result is a book index across both testaments: a New Testament position 2
                // becomes 2 + audiolistitem.OLD_TESTAMENT_BOOKS, so both lists share one number
                // range.
                if(strTestament=="OT") {
                    intChaptersValue = lnSelectedBook;
                }else{
                    intChaptersValue = lnSelectedBook+audiolistitem.OLD_TESTAMENT_BOOKS;
                }
                System.out.println("intChaptersValue==="+intChaptersValue);
                Intent passChpater=new Intent(getApplicationContext(),MainActivity.class);
                // The index is passed as a String extra named "chapter", not as an int.
                passChpater.putExtra("chapter",""+intChaptersValue);
                startActivity(passChpater);
            }
            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();

        Intent playerServiceIntent = new Intent(this, PlayerService.class);
        // Binds again each time the activity starts; the matching unbind is in onStop.
        getApplicationContext().bindService(playerServiceIntent, playerServiceConnection, 0);

    }

    @Override
    protected void onStop() {
        super.onStop();
        if(playerService!=null) {

            // Wakes every thread waiting on the PlayerService instance's monitor before the
            // connection is dropped; notifyAll needs that lock held, hence the synchronized block.
            synchronized (playerService) {
                playerService.notifyAll();
            }
        }
        getApplicationContext().unbindService(playerServiceConnection);

    }
    /**
     * Stores the bound service taken from its binder; the cast holds only when PlayerService hands
     * out a PlayerBinder.
     */
    private ServiceConnection playerServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            PlayerService.PlayerBinder playerBinder = (PlayerService.PlayerBinder)service;
            playerService = playerBinder.getService();
        }
        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    /**
     * Binds each book map to an item_bible row, and StrValue is the list passed in, indexed by the
     * same positions as the adapter.
     */
    private class CustomViewBibleAdapter extends ArrayAdapter<HashMap<String, String>>{
        ArrayList<HashMap<String, String>> StrValue;
        public CustomViewBibleAdapter(Context context, int textViewResourceId, ArrayList<HashMap<String, String>> objNote) {
            super(context, textViewResourceId, objNote);
            this.StrValue = objNote;
        }
        private class ViewHolder {
            TextView txtHead;
            TextView txtTotal;
            ImageView image_item;
        }
        /**
         * Reassigned on every getView call, so it holds the holder of the row being built and is
         * valid only inside one call.
         */
        ViewHolder viewHolder;

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {


            // A null convertView means a new row, so the code inflates it and caches its three
            // views in the tag; a recycled row reuses the cached holder and skips findViewById.
            if(convertView==null){
                convertView = inflater.inflate(R.layout.item_bible, null);
                viewHolder = new ViewHolder();
                viewHolder.txtTotal = convertView.findViewById(R.id.textview_BibleTotal);
                viewHolder.txtHead=convertView.findViewById(R.id.textview_BibleHead);
                viewHolder.image_item=convertView.findViewById(R.id.imageView_AllBible);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();

            }


            // Both branches set the same text and the font chosen in onCreate, and the font is
            // loaded from assets again on every call.
            if(strTypeLanguge.equals("M")){
                viewHolder.txtTotal.setText(""+StrValue.get(position).get("total"));
                viewHolder.txtTotal.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), strTypeFaceLink));
            }else {
                viewHolder.txtTotal.setText(""+StrValue.get(position).get("total"));
                viewHolder.txtTotal.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), strTypeFaceLink));

            }

            // A leading space is put before the title text.
            viewHolder.txtHead.setText(" "+StrValue.get(position).get("bibleTitle"));
            viewHolder.txtHead.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), strTypeFaceLink));


            viewHolder.image_item.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View parent) {


                        }
                    });
            return convertView;
        }

    }

}
