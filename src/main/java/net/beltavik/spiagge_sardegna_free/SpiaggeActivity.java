/*
 * Lists the beaches of one region from a bundled SQLite database, each row with a thumbnail image
 * from the assets, and lets the user filter by name, re-sort, open details or start navigation.
 * onCreate makes sure the database exists, then fills the shared listItem through getListSearch
 * and shows it with CaricaLista. The search button and the sort entries of the options menu
 * replace or reorder listItem and then call CaricaLista again to rebuild the adapter. A tap on a
 * row, or the first choice of its long-press dialog, passes the row's id to DettagliSpiaggiaHome.
 */
package net.beltavik.spiagge_sardegna_free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class SpiaggeActivity extends Activity{
	
	/**
	 * Rows shown by the list; each map holds id, title, subtitle, tipologia and usually img, the
	 * keys that CaricaLista binds to views.
	 */
	private ArrayList<HashMap<String,Object>> listItem;
	/**
	 * Set on every getListSearch call and closed at its end, so it is open only during a query.
	 */
	private SQLiteDatabase db;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.spiaggelist);
	    LinearLayout LLayoutCerca = findViewById(R.id.linearLayoutCerca);
	    // The search bar stays hidden until the search menu entry shows it.
	    LLayoutCerca.setVisibility(View.GONE);
		
		DataBaseHelper myDbHelper = new DataBaseHelper(this);
 
	   	try {
	 
	    	// Must run before getListSearch, which opens the database; an IOException here ends
	    	// the app with an Error rather than showing an empty list.
	    	myDbHelper.createDataBase();
	 
		} catch (IOException ioe) {
	 
	    	throw new Error("Unable to create database");
	 
		}
		
		// An empty search becomes the pattern %%, which matches every name of the region.
		listItem = getListSearch("");
		
	    CaricaLista();
	    
	    final EditText TCerca = findViewById(R.id.editTextCerca);
	    ImageButton BCerca = findViewById(R.id.imageButtonCerca);
	    BCerca.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listItem = getListSearch(TCerca.getText().toString());
				CaricaLista();
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			    // Hides the keyboard once the results are shown.
			    imm.hideSoftInputFromWindow(TCerca.getWindowToken(), 0);
			}
		});
	}
	
	private void CaricaLista(){
		// Builds a new adapter over the current listItem each time; the sort and search paths rely
		// on this to show their changes.
		SimpleAdapter mSchedule = new SimpleAdapter(this.getBaseContext(), listItem, R.layout.list,
                new String[] {"img", "id", "title", "subtitle", "tipologia"}, new int[] {R.id.img,
                R.id.textViewID, R.id.textViewTitle, R.id.textSubTitle, R.id.textViewTipologia });
		
        mSchedule.setViewBinder(new SimpleAdapter.ViewBinder() {

            public boolean setViewValue(View view, Object data,
                String textRepresentation) {
                // Returning false for text values lets SimpleAdapter do its own text binding; only
                // Drawable or Bitmap values are set here, on the img ImageView.
                boolean bind = false;

                if (data instanceof Drawable) {
                    ImageView iv = (ImageView) view;
                    iv.setImageDrawable((Drawable) data);
                    bind = true;
                }
                else if(data instanceof Bitmap){
                	ImageView iv = (ImageView) view;
                    iv.setImageBitmap((Bitmap) data);
                    bind = true;
                }

                return bind;
            }
        });

        final ListView Lista = findViewById(R.id.listViewSpiagge);
        Lista.setAdapter(mSchedule);
        Lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				   @SuppressWarnings("unchecked")
				   HashMap<String, String> map = (HashMap<String, String>)Lista.getItemAtPosition(position);
				   Intent LDintent = new Intent(SpiaggeActivity.this, DettagliSpiaggiaHome.class);
                   String pkg = SpiaggeActivity.this.getPackageName();
                   // The extra key is the package name plus .ID, so the receiving activity must
                   // build the same key to read it.
                   LDintent.putExtra(pkg +".ID", map.get("id"));
                   startActivity(LDintent);
			}
		});
        
        Lista.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				final CharSequence[] items = {getResources().getString(R.string.Dettagli),
											  getResources().getString(R.string.naviga)};

                AlertDialog.Builder builder = new AlertDialog.Builder(SpiaggeActivity.this);
                builder.setTitle(getResources().getString(R.string.SelezionaAzione));
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        @SuppressWarnings("unchecked")
                        HashMap<String, String> map = (HashMap<String, String>)Lista.getItemAtPosition(position);
                        if(item == 0){
	                        Intent LDintent = new Intent(SpiaggeActivity.this, DettagliSpiaggiaHome.class);
	                        String pkg = SpiaggeActivity.this.getPackageName();
	                        LDintent.putExtra(pkg +".ID", map.get("id"));
	                        startActivity(LDintent);
                        }
                        if(item == 1){
	                        Intent i = new Intent(
	                                android.content.Intent.ACTION_VIEW, 
	                                Uri.parse("google.navigation:q="+map.get("title")+", "+map.get("subtitle")));
	                        startActivity(i);
                        }
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
				// Returning true consumes the long press, so the plain click listener does not
				// also fire.
				return true;
			}
		});
	}
	public ArrayList<HashMap<String, Object>> getListSearch(String search){
		DataBaseHelper myDbHelper = new DataBaseHelper(this);

		ArrayList<HashMap<String,Object>> NewArrayList = new ArrayList<HashMap<String,Object>>();
		
		try {
 
	    	db = myDbHelper.openDataBase();
 
		}catch(SQLException sqle){
 
	   		throw sqle;
 
		}

		// The search text is bound as a parameter wrapped in % so it matches anywhere in NOME; the
		// region id comes from a string resource.
		String sql = "select * from SPIAGGE where NOME LIKE ? AND ID_REGIONE="+getResources().getString(R.string.regione)+" ORDER BY ID";
		Cursor c = db.rawQuery(sql, new String[] {"%"+ search +"%"});
		int i = 0;
		// moveToNext is tested first, so i counts fetched rows; the check fails when the 150th row
		// is fetched, so at most 149 rows are kept.
		while(c.moveToNext() && ++i!=150){
			// NOME is read as bytes and turned into text by the helper's EncodeString.
			byte[] T = c.getBlob(c.getColumnIndex("NOME"));
			String Title = myDbHelper.EncodeString(T);
			String SubTitle = c.getString(c.getColumnIndex("PROVINCIA"));
			String ID = c.getString(c.getColumnIndex("ID"));
			String TIPOLOGIA = c.getString(c.getColumnIndex("TIPOLOGIA"));
			HashMap<String,Object> map = new HashMap<String, Object>();
			map.put("id", ID);
			map.put("title", Title);
			map.put("subtitle", "("+SubTitle+")");
			map.put("tipologia", TIPOLOGIA);
			try {
				// Thumbnails are named by row ID plus _s.jpg; a missing file falls back to
				// default_s.jpg, and if that also fails the row is kept without an img entry.
				Bitmap b = getBitmapFromAsset(ID+"_s.jpg");
				map.put("img", b);
			} catch (IOException e1) {
				try {
					Bitmap b = getBitmapFromAsset("default_s.jpg");
	                map.put("img", b);
	            } catch (IOException e2) {
	            	e2.printStackTrace();
	            }
				e1.printStackTrace();
			}
			NewArrayList.add(map);
		}
		c.close();
		db.close();
		// Rows are returned in title order through MapComparator, not in the ID order of the
		// query.
		Collections.sort(NewArrayList, new MapComparator("title"));
		return NewArrayList;
	}
	
	private Bitmap getBitmapFromAsset(String strName) throws IOException {
        AssetManager assetManager = getAssets();
        // An IOException from open goes to the caller, which then tries the fallback image.
        InputStream istr = assetManager.open(strName);
        Bitmap bitmap = BitmapFactory.decodeStream(istr);
        istr.close();
        return bitmap;
    }

	  @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        MenuInflater inflater = getMenuInflater();
	        inflater.inflate(R.menu.menu_principale, menu);
	        return true;
	    }

	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        // Handle item selection
	        switch (item.getItemId()) {            	
	            case R.id.MCerca:
	            	findViewById(R.id.linearLayoutCerca).setVisibility(View.VISIBLE);
	            	return true;
	            case R.id.MVersioneCompleta:
	                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://market.android.com/details?id=net.example.beaches_app")));  
	                return true;
	            case R.id.MCondividi:
	                Intent i = new Intent(android.content.Intent.ACTION_SEND);     
	                i.setType("text/plain");
	                i.putExtra(android.content.Intent.EXTRA_TEXT, "https://market.android.com/details?id=net.example.beaches_app");
	                startActivity(Intent.createChooser(i, "Share"));
	                return true;
	            case R.id.OrdinaAZ:
	            	// Sorts listItem in place, then rebuilds the adapter so the list shows the new
	            	// order; the province and type entries below work the same way.
	            	Collections.sort(listItem, new MapComparator("title"));
	            	CaricaLista();
	            	return true;
	            case R.id.OrdinaProvincia:
	            	Collections.sort(listItem, new MapComparator("subtitle"));
	            	CaricaLista();
	            	return true;
	            case R.id.OrdinaTipologia:
	            	Collections.sort(listItem, new MapComparator("tipologia"));
	            	CaricaLista();
	            	return true;
	            case R.id.MEsci:
	            	// Closes only this activity.
	            	finish();
	            	return true;
	            case R.id.MSeguici:
	            	String url = "https://www.facebook.com/groups/example-group/";
	                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	                startActivity(browserIntent);
	                return true;
	            default:
	                return super.onOptionsItemSelected(item);
	        }
	    }
}
