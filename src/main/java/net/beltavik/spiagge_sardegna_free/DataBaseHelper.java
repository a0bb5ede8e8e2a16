/*
 * Makes the bundled SQLite file readable. createDataBase copies it from the assets into the app's
 * database directory once, and openDataBase then opens that copy read-only, so the copy must exist
 * before any open. EncodeString turns the byte blobs read from it into text.
 */
package net.beltavik.spiagge_sardegna_free;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Copies the database bundled in the assets to the app's database path on first run, and opens it.
 */
public class DataBaseHelper {

	private static final String DB_NAME = "spiagge.db";

	private final Context myContext;

	public DataBaseHelper(Context context) {
		myContext = context;
	}

	/**
	 * Copies the bundled database unless a copy is already there.
	 */
	public void createDataBase() throws IOException {
		File dbFile = myContext.getDatabasePath(DB_NAME);
		// An existing copy is kept as it is, even if the asset has changed since.
		if (dbFile.exists()) {
			return;
		}
		// On first run the database directory may not exist yet, and opening the output stream
		// would fail without it.
		dbFile.getParentFile().mkdirs();
		InputStream myInput = myContext.getAssets().open(DB_NAME);
		OutputStream myOutput = new FileOutputStream(dbFile);
		byte[] buffer = new byte[1024];
		int length;
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}
		myOutput.close();
		myInput.close();
	}

	public SQLiteDatabase openDataBase() throws SQLException {
		return SQLiteDatabase.openDatabase(myContext.getDatabasePath(DB_NAME).getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
	}

	/**
	 * The names are stored as UTF-8 bytes.
	 */
	public String EncodeString(byte[] bytes) {
		return new String(bytes, StandardCharsets.UTF_8);
	}
}
