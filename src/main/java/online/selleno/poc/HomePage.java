/*
 * Shows one static text page chosen by the launching intent, rendered in a font loaded from the
 * app's assets.
 */
package online.selleno.poc;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The contact page ("Value" "2") or the about page ("Value" "4"), in the font that "Lang" picks.
 */
public class HomePage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_page);
		TextView txtPage = findViewById(R.id.textView_page);
		// A missing Value extra shows the about page.
		txtPage.setText("2".equals(getIntent().getStringExtra("Value")) ? R.string.contact_page : R.string.about_page);
		// Only "E" selects the English font, and any other Lang, or none, loads the malayalam
		// asset font.
		String strTypeFaceLink = "E".equals(getIntent().getStringExtra("Lang")) ? "english/verdana.ttf" : "malayalam/MLKR0NTT.TTF";
		txtPage.setTypeface(Typeface.createFromAsset(getAssets(), strTypeFaceLink));
	}
}
