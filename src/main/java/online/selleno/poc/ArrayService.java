/*
 * Walks every book's English chapter list and marks each chapter whose audio file is already on
 * the device by setting column 4 of its txtChapters row to "1". getArrayService stores the
 * caller's context in a static field and returns the Intent that starts this service.
 */
package online.selleno.poc;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;

public class ArrayService extends IntentService {
	static Context mContext;
	private static audiolistitem objAudiolistitem=new audiolistitem();

	public ArrayService() {
		super("ArrayService");
	}

	public static Intent getArrayService(@NonNull Context callingClassContext)
	{
		mContext = callingClassContext;
		return new Intent(callingClassContext, ArrayService.class);
	}

	@Override
	protected void onHandleIntent(@Nullable Intent intent) {
		for(int intBookId = 0; intBookId <objAudiolistitem.txtChapters.length; intBookId++){
			ArrayList<HashMap<String, String>> songs = objAudiolistitem.LinkTeastChapters(intBookId,"E");
			String url[]=new String[songs.size()];
			for(int i=0;i < songs.size();i++){
				url[i]=songs.get(i).get("songPath") ;
				System.out.println("vvvvvvv=="+ songs.get(i).get("songPath"));
				// For "a/b/X-03.mp3" the name checked is "X03" in folder "b"; a "Preface" part
				// counts as "00", so "a/b/X-Preface.mp3" checks "X00".
				String strUrlValue[]=url[i].split("/");
				String[] strUrlCure = strUrlValue[strUrlValue.length-1].split("-");
				String strValue = strUrlCure[1].trim().replace(".mp3","");
				if(strValue.equals("Preface")){
					strValue = "00";
				}
				if( objAudiolistitem.retFileC( strUrlCure[0].trim()+strValue ,  strUrlValue[strUrlValue.length-2].trim() ) ) {
					objAudiolistitem.txtChapters[intBookId][i][4]="1";

				}
			}
		}
	}

}
