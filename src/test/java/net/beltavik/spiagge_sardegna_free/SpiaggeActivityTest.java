/*
 * Drives SpiaggeActivity under Robolectric and checks its list, search bar, sort menu, taps, long
 * press and other menu items against the eight beaches in the bundled database. Each test gets a
 * freshly set-up activity from start. The row and column helpers read the maps behind the list's
 * adapter, so assertions see the data the list holds rather than drawn views. Started activities
 * are read back from the shadow instead of being launched, and the details screen is built
 * separately from the captured intent.
 */
package net.beltavik.spiagge_sardegna_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SpiaggeActivityTest {

	private SpiaggeActivity activity;
	private ListView list;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(SpiaggeActivity.class).setup().get();
		list = activity.findViewById(R.id.listViewSpiagge);
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> row(int position) {
		return (Map<String, Object>) list.getItemAtPosition(position);
	}

	/**
	 * Collects one key's value from every row in list order, e.g. column("title") gives the titles
	 * top to bottom.
	 */
	private List<Object> column(String key) {
		List<Object> values = new ArrayList<Object>();
		for (int i = 0; i < list.getCount(); i++) {
			values.add(row(i).get(key));
		}
		return values;
	}

	@Test
	public void listsTheRegionsBeachesByTitleWithThumbnails() {
		assertEquals(List.of("Cala Domestica", "Cala Goloritzé", "Cala Luna", "Capo Testa", "Is Arutas",
				"La Pelosa", "Poetto", "Su Giudeu"), column("title"));
		// Builds row 5's view straight from the adapter, which works without the list having been
		// laid out; row 5 is La Pelosa in the title order above.
		View pelosa = list.getAdapter().getView(5, null, list);
		assertEquals("1", ((TextView) pelosa.findViewById(R.id.textViewID)).getText().toString());
		assertEquals("(SS)", ((TextView) pelosa.findViewById(R.id.textSubTitle)).getText().toString());
		assertEquals("Sabbia", ((TextView) pelosa.findViewById(R.id.textViewTipologia)).getText().toString());
		assertTrue(((ImageView) pelosa.findViewById(R.id.img)).getDrawable() != null);
		// Only the top-left pixel is compared. La Pelosa's thumbnail differs from Cala
		// Domestica's, while Cala Goloritzé's matches it, so those two rows share one fallback
		// image.
		int own = ((Bitmap) row(5).get("img")).getPixel(0, 0);
		int fallback = ((Bitmap) row(0).get("img")).getPixel(0, 0);
		assertNotEquals(fallback, own);
		assertEquals(fallback, ((Bitmap) row(1).get("img")).getPixel(0, 0));
	}

	@Test
	public void searchNarrowsTheListAndAnEmptySearchListsAll() {
		View bar = activity.findViewById(R.id.linearLayoutCerca);
		// The search bar stays hidden until the MCerca menu item shows it.
		assertEquals(View.GONE, bar.getVisibility());
		shadowOf(activity).clickMenuItem(R.id.MCerca);
		assertEquals(View.VISIBLE, bar.getVisibility());

		TextView text = activity.findViewById(R.id.editTextCerca);
		// The lower-case query still keeps the three titles that start with Cala, so matching here
		// ignores case.
		text.setText("cala");
		activity.findViewById(R.id.imageButtonCerca).performClick();
		assertEquals(List.of("Cala Domestica", "Cala Goloritzé", "Cala Luna"), column("title"));
		text.setText("");
		activity.findViewById(R.id.imageButtonCerca).performClick();
		assertEquals(8, list.getCount());
	}

	@Test
	public void menuSortsByTypologyProvinceAndTitle() {
		// Each menu item re-sorts the same eight rows, and the expected orders come from each
		// beach's TIPOLOGIA and PROVINCIA values.
		shadowOf(activity).clickMenuItem(R.id.OrdinaTipologia);
		assertEquals(List.of("Cala Goloritzé", "Cala Domestica", "Cala Luna", "Is Arutas", "La Pelosa", "Poetto",
				"Su Giudeu", "Capo Testa"), column("title"));
		shadowOf(activity).clickMenuItem(R.id.OrdinaProvincia);
		assertEquals(List.of("Poetto", "Cala Goloritzé", "Cala Luna", "Is Arutas", "La Pelosa", "Capo Testa",
				"Cala Domestica", "Su Giudeu"), column("title"));
		shadowOf(activity).clickMenuItem(R.id.OrdinaAZ);
		assertEquals("Cala Domestica", row(0).get("title"));
	}

	@Test
	public void listsNoMoreThan149Rows() {
		// Opens the activity's copied database read-write and adds 160 rows to the eight already
		// there. An empty search over those 168 rows still yields 149, so the list is capped.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("spiagge.db").getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
		for (int i = 0; i < 160; i++) {
			ContentValues values = new ContentValues();
			values.put("ID_REGIONE", 20);
			values.put("NOME", ("Spiaggia " + i).getBytes(StandardCharsets.UTF_8));
			values.put("PROVINCIA", "CA");
			values.put("TIPOLOGIA", "Sabbia");
			db.insert("SPIAGGE", null, values);
		}
		db.close();
		assertEquals(149, activity.getListSearch("").size());
	}

	@Test
	public void tappingARowShowsItsDetails() {
		// Row 1 is Cala Goloritzé. The tap only records the intent, which is then used to build
		// the details screen by hand.
		shadowOf(list).performItemClick(1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		DettagliSpiaggiaHome details = Robolectric.buildActivity(DettagliSpiaggiaHome.class, intent).setup().get();
		assertEquals("Cala Goloritzé", ((TextView) details.findViewById(R.id.textViewNome)).getText().toString());
		assertEquals("NU", ((TextView) details.findViewById(R.id.textViewProvincia)).getText().toString());
		assertEquals("Ciottoli", ((TextView) details.findViewById(R.id.textViewTipologia)).getText().toString());
		assertEquals("40.1103,9.6890", ((TextView) details.findViewById(R.id.textViewGeo)).getText().toString());
	}

	@Test
	public void longPressOffersDetailsAndNavigation() {
		// A held touch on row 1, released after the long press fired, opens only the dialog.
		shadowOf(Looper.getMainLooper()).idle();
		View goloritze = list.getChildAt(1);
		float x = goloritze.getLeft() + 5, y = goloritze.getTop() + 5;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Advances the paused clock past the tap and long-press timeouts plus 100 ms, so the long
		// press fires before the ACTION_UP below.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Seleziona azione", dialog.getTitle().toString());
		assertEquals("Naviga", dialog.getItems()[1].toString());
		// Item 0 starts the details screen with the row's ID under the package name plus ".ID",
		// the key DettagliSpiaggiaHome reads.
		dialog.clickOnItem(0);
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(DettagliSpiaggiaHome.class.getName(), details.getComponent().getClassName());
		assertEquals("2", details.getStringExtra("net.beltavik.spiagge_sardegna_free.ID"));
		// Item 1 builds a navigation URI from the title and the bracketed province subtitle.
		dialog.clickOnItem(1);
		assertEquals("google.navigation:q=Cala Goloritzé, (NU)",
				shadowOf(activity).getNextStartedActivity().getData().toString());
	}

	@Test
	public void menuOpensLinksSharesAndExits() {
		// The same store link is expected from the full-version item and as the shared text.
		String store = "https://market.android.com/details?id=net.example.beaches_app";
		shadowOf(activity).clickMenuItem(R.id.MVersioneCompleta);
		assertEquals(store, shadowOf(activity).getNextStartedActivity().getDataString());
		shadowOf(activity).clickMenuItem(R.id.MSeguici);
		assertEquals("https://www.facebook.com/groups/example-group/",
				shadowOf(activity).getNextStartedActivity().getDataString());
		shadowOf(activity).clickMenuItem(R.id.MCondividi);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real share intent in EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(store, share.getStringExtra(Intent.EXTRA_TEXT));
		shadowOf(activity).clickMenuItem(R.id.MEsci);
		assertTrue(activity.isFinishing());
	}
}
