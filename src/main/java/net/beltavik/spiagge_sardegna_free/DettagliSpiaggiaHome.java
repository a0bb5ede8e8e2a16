/*
 * Looks up one SPIAGGE row by the ID string passed in the starting intent and fills the detail
 * layout's text views from it. It opens the database read-only through DataBaseHelper without
 * copying it, so the file must already be in place.
 */
package net.beltavik.spiagge_sardegna_free;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the details of the beach whose ID comes under the extra "<package>.ID".
 */
public class DettagliSpiaggiaHome extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dettagli);
		String ID = getIntent().getStringExtra(getPackageName() + ".ID");

		DataBaseHelper myDbHelper = new DataBaseHelper(this);
		SQLiteDatabase db = myDbHelper.openDataBase();
		Cursor c = db.rawQuery("select * from SPIAGGE where ID = ?", new String[] {ID});
		// With no matching row the views keep their layout text. NOME is stored as a blob and
		// decoded as UTF-8, while the other columns are read as strings.
		if (c.moveToFirst()) {
			byte[] T = c.getBlob(c.getColumnIndex("NOME"));
			((TextView) findViewById(R.id.textViewNome)).setText(myDbHelper.EncodeString(T));
			((TextView) findViewById(R.id.textViewProvincia)).setText(c.getString(c.getColumnIndex("PROVINCIA")));
			((TextView) findViewById(R.id.textViewTipologia)).setText(c.getString(c.getColumnIndex("TIPOLOGIA")));
			((TextView) findViewById(R.id.textViewGeo)).setText(c.getString(c.getColumnIndex("GEO")));
		}
		c.close();
		db.close();
	}
}
