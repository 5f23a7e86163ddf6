package com.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.oblarex.sleepsounds.Zvuk;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DataBaseHelper extends SQLiteOpenHelper {
	// The folder of the application's databases, taken from the context in the constructor.
	private static String DB_PATH;

	private static String DB_NAME = "zvuci.png";

	private SQLiteDatabase myDataBase;

	private final Context myContext;

	/**
	 * Constructor Takes and keeps a reference of the passed context in order to
	 * access to the application assets and resources.
	 */
	public DataBaseHelper(Context context) {

		super(context, DB_NAME, null, 1);
		this.myContext = context;
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
	}

	/**
	 * Creates a empty database on the system and rewrites it with your own
	 * database.
	 * */
	public void createDataBase() throws IOException {

		// Copying happens only when no database file can be opened at the database path, so an
		// existing file is never overwritten with the asset, even if the asset has changed.
		boolean dbExist = checkDataBase();

		if (dbExist) {
			// do nothing - database already exist
		} else {
			// By calling this method and empty database will be created into
			// the default system path
			// of your application so we are gonna be able to overwrite that
			// database with our database. It is closed again, so that no open
			// connection is left on the file that the copy overwrites.
			this.getWritableDatabase().close();
			try {
				// Runs after getWritableDatabase() so the databases directory and an empty file
				// already exist for FileOutputStream to overwrite.
				copyDataBase();
			} catch (IOException e) {
				// A failed copy is rethrown as an unchecked Error with its cause, so callers
				// catching IOException will not see it; the partly written file is deleted, so
				// that the next start copies again.
				myContext.deleteDatabase(DB_NAME);
				throw new Error("Error copying database", e);
			}
		}
	}

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase() {

		SQLiteDatabase checkDB = null;

		try {
			String myPath = DB_PATH + DB_NAME;
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READWRITE);

		} catch (SQLiteException e) {

			// database does't exist yet.

		}

		if (checkDB != null) {

			checkDB.close();

		}

		// True only when the file at DB_PATH + DB_NAME opened read-write; a missing or unopenable
		// file leaves checkDB null and reads as "not copied yet".
		return checkDB != null;
	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transfering bytestream.
	 * */
	private void copyDataBase() throws IOException {

		// Open your local db as the input stream
		InputStream myInput = myContext.getAssets().open(DB_NAME);

		// Path to the just created empty db
		String outFileName = DB_PATH + DB_NAME;

		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// read() returns -1 at end of stream; the loop stops on any result not above zero, and
		// each write uses only the length actually read, so the last partial buffer is copied
		// exactly.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		// Close the streams
		myOutput.flush();
		// The streams are closed only on the success path; an exception in the loop skips these
		// closes.
		myOutput.close();
		myInput.close();

	}

	public void openDataBase() throws SQLException {

		// Open the database
		String myPath = DB_PATH + DB_NAME;
		// Stores the handle that the update methods use; they dereference myDataBase directly, so
		// openDataBase must be called before any update method.
		myDataBase = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.OPEN_READWRITE);

	}

	@Override
	public synchronized void close() {

		// myDataBase is null when openDataBase was never called, hence the guard before
		// super.close().
		if (myDataBase != null)
			myDataBase.close();

		super.close();

	}

	/**
	 * Empty because the schema and rows come from the copied asset file, not from SQL run here.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	/**
	 * Empty, so raising the version passed to super in the constructor changes no data or schema.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	
	public List<String> getAllNames() {
		List<String> NameList = new ArrayList<String>();
		String selectQuery = "SELECT  name FROM zvuci";
		// Each query method opens the helper's database and closes it before returning, so later
		// calls reopen it; this handle is separate from myDataBase.
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		String pom;
		if (cursor.moveToFirst()) {
			do {
				pom = cursor.getString(0);
				// Adding to list
				NameList.add(pom);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return NameList;
	}

	public String getName(int rowID) {
		String selectQuery = "SELECT name FROM zvuci WHERE _id=" + rowID;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		String pom = "";
		// When several rows match, the last row's value wins; when none match, the result is the
		// empty string.
		if (cursor.moveToFirst()) {
			do {
				pom = cursor.getString(0);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return pom;
	}

	public String getKategorija(int rowID) {
		String selectQuery = "SELECT category FROM zvuci WHERE _id=" + rowID;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		String pom = "";
		if (cursor.moveToFirst()) {
			do {
				pom = cursor.getString(0);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return pom;
	}

	public boolean updateDownload(long rowId, String downloaded) {
		ContentValues args = new ContentValues();
		args.put("downloaded", downloaded);
		// Returns true only when at least one row with this _id was changed; an unknown id gives
		// false.
		return myDataBase.update("zvuci", args, "_id=" + rowId, null) > 0;

	}

	public boolean updateLocation(long rowId, String location) {
		ContentValues args = new ContentValues();
		args.put("location", location);
		return myDataBase.update("zvuci", args, "_id=" + rowId, null) > 0;

	}

	public boolean updateFavorite(long rowId, String favorite) {
		ContentValues args = new ContentValues();
		args.put("favorit", favorite);
		return myDataBase.update("zvuci", args, "_id=" + rowId, null) > 0;

	}

	public boolean isDownloaded(int rowID) {
		String selectQuery = "SELECT downloaded FROM zvuci where _id=" + rowID;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		String pom = "";
		if (cursor.moveToFirst()) {
			do {
				// A NULL column ends the method at once with false, closing the cursor and
				// database first.
				if (cursor.getString(0) == null) {
					cursor.close();
					db.close();
					return false;
				}
				pom = cursor.getString(0);
			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();

		// Only the exact text "1" counts as true; NULL, no matching row and any other value give
		// false.
		if (pom.equals("1"))
			return true;
		return false;

	}

	public boolean isFavorite(int rowID) {
		String selectQuery = "SELECT favorit FROM zvuci where _id=" + rowID;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		String pom = "";
		if (cursor.moveToFirst()) {
			do {
				if (cursor.getString(0) == null) {
					cursor.close();
					db.close();
					return false;
				}
				pom = cursor.getString(0);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		if (pom.equals("1"))
			return true;
		return false;

	}

	public String getLink(int rowID) {
		String selectQuery = "SELECT  link FROM zvuci WHERE _id=" + rowID;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		String pom = "";
		if (cursor.moveToFirst()) {
			do {
				pom = cursor.getString(0);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return pom;
	}
	public String getLocation(int rowID) {
		String selectQuery = "SELECT location FROM zvuci WHERE _id=" + rowID;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		String pom = "";
		if (cursor.moveToFirst()) {
			do {
				pom = cursor.getString(0);
				// A NULL location becomes "", so callers never receive null from this method.
				if (pom==null)
					pom="";
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return pom;
	}

	public ArrayList<Zvuk> getAllSongs() {
		ArrayList<Zvuk> sviZvuci = new ArrayList<Zvuk>();
		String selectQuery = "SELECT * FROM zvuci";
		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.rawQuery(selectQuery, null);
		String kategorija;
		String pom;
		boolean favorite = false;
		int id;
		String location;
		boolean downloaded = false;
		String link;
		String name;
		if (cursor.moveToFirst()) {
			do {

				// Columns are read by position, 0 to 6 in the order category, favorit, _id,
				// location, downloaded, link, name, so SELECT * depends on the table's column
				// order; reordering columns breaks every row-mapping method here.
				kategorija = cursor.getString(0);

				pom = cursor.getString(1);
				if (pom != null) {
					// Favorite is true only when the stored text is exactly "1"; NULL or any other
					// value gives false.
					if (pom.equals("1"))
						favorite = true;
					else
						favorite = false;
				} else
					favorite = false;

				id = cursor.getInt(2);

				location = cursor.getString(3);
				if (location == null)
					location = "";

				pom = cursor.getString(4);
				if (pom != null) {
					if (pom.equals("1"))
						downloaded = true;
					else
						downloaded = false;
				} else
					downloaded = false;

				link = cursor.getString(5);

				name = cursor.getString(6);

				sviZvuci.add(new Zvuk(id, name, link, downloaded, location,
						favorite, kategorija));

			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return sviZvuci;
	}

	public ArrayList<Zvuk> getAllFavoriteSongs() {
		ArrayList<Zvuk> sviZvuci = new ArrayList<Zvuk>();
		// favorit=1 is compared in SQL, while the Java side tests the text "1"; both agree when
		// the column holds 1.
		String selectQuery = "SELECT * FROM zvuci where favorit=1";
		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.rawQuery(selectQuery, null);
		String kategorija;
		String pom;
		boolean favorite = false;
		int id;
		String location;
		boolean downloaded = false;
		String link;
		String name;
		if (cursor.moveToFirst()) {
			do {

				kategorija = cursor.getString(0);

				pom = cursor.getString(1);
				if (pom != null) {
					if (pom.equals("1"))
						favorite = true;
					else
						favorite = false;
				} else
					favorite = false;

				id = cursor.getInt(2);

				location = cursor.getString(3);
				if (location == null)
					location = "";

				pom = cursor.getString(4);
				if (pom != null) {
					if (pom.equals("1"))
						downloaded = true;
					else
						downloaded = false;
				} else
					downloaded = false;

				link = cursor.getString(5);

				name = cursor.getString(6);

				sviZvuci.add(new Zvuk(id, name, link, downloaded, location,
						favorite, kategorija));

			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return sviZvuci;
	}

	public ArrayList<Zvuk> getAllDownloadedSongs() {
		ArrayList<Zvuk> sviZvuci = new ArrayList<Zvuk>();
		String selectQuery = "SELECT * FROM zvuci where downloaded=1";
		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.rawQuery(selectQuery, null);
		String kategorija;
		String pom;
		boolean favorite = false;
		int id;
		String location;
		boolean downloaded = false;
		String link;
		String name;
		if (cursor.moveToFirst()) {
			do {

				kategorija = cursor.getString(0);

				pom = cursor.getString(1);
				if (pom != null) {
					if (pom.equals("1"))
						favorite = true;
					else
						favorite = false;
				} else
					favorite = false;

				id = cursor.getInt(2);

				location = cursor.getString(3);
				if (location == null)
					location = "";

				pom = cursor.getString(4);
				if (pom != null) {
					if (pom.equals("1"))
						downloaded = true;
					else
						downloaded = false;
				} else
					downloaded = false;

				link = cursor.getString(5);

				name = cursor.getString(6);

				sviZvuci.add(new Zvuk(id, name, link, downloaded, location,
						favorite, kategorija));

			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return sviZvuci;
	}

	public ArrayList<Zvuk> getAllNotDownloadedSongs() {
		ArrayList<Zvuk> sviZvuci = new ArrayList<Zvuk>();
		String selectQuery = "SELECT * FROM zvuci";
		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.rawQuery(selectQuery, null);
		String kategorija;
		String pom;
		boolean favorite;
		int id;
		String location;
		boolean downloaded;
		String link;
		String name;
		if (cursor.moveToFirst()) {
			do {
				// Both flags start true for each row and are cleared unless the column holds "1",
				// so they are recomputed per row rather than carried over from the previous one.
				favorite = true;
				downloaded = true;

				kategorija = cursor.getString(0);

				pom = cursor.getString(1);
				if (pom != null) {
					if (!pom.equals("1"))
						favorite = false;
				} else
					favorite = false;

				id = cursor.getInt(2);

				location = cursor.getString(3);
				if (location == null)
					location = "";

				pom = cursor.getString(4);
				if (pom != null) {
					if (!pom.equals("1"))
						downloaded = false;
				} else
					downloaded = false;

				link = cursor.getString(5);

				name = cursor.getString(6);
				// Filtering is done in Java, not SQL, so rows whose downloaded value is NULL or
				// anything other than "1" are included, unlike a "downloaded=0" query.
				if (!downloaded)
					sviZvuci.add(new Zvuk(id, name, link, downloaded, location,
							favorite, kategorija));

			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return sviZvuci;
	}

	public ArrayList<Zvuk> getAllSongsFromCategory(String kategorijaA) {
		ArrayList<Zvuk> sviZvuci = new ArrayList<Zvuk>();
		String selectQuery = "SELECT * FROM zvuci WHERE category=?";
		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.rawQuery(selectQuery,
				new String[] { String.valueOf(kategorijaA) });
		String kategorija;
		String pom;
		boolean favorite;
		int id;
		String location;
		boolean downloaded;
		String link;
		String name;
		if (cursor.moveToFirst()) {
			do {

				kategorija = cursor.getString(0);

				pom = cursor.getString(1);
				if (pom != null) {
					if (pom.equals("1"))
						favorite = true;
					else
						favorite = false;
				} else
					favorite = false;

				id = cursor.getInt(2);

				location = cursor.getString(3);
				if (location == null)
					location = "";

				pom = cursor.getString(4);
				if (pom != null) {
					if (pom.equals("1"))
						downloaded = true;
					else
						downloaded = false;
				} else
					downloaded = false;

				link = cursor.getString(5);

				name = cursor.getString(6);

				sviZvuci.add(new Zvuk(id, name, link, downloaded, location,
						favorite, kategorija));

			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return sviZvuci;
	}

	public int VratiBrojDownloadovanih() {
		String selectQuery = "SELECT * FROM zvuci WHERE downloaded=1";
		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.rawQuery(selectQuery, null);
		int brojDownloadovanih = 0;
		// Counts matching rows one by one; an empty result gives 0.
		if (cursor.moveToFirst()) {
			do {

				brojDownloadovanih++;

			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		return brojDownloadovanih;
	}

	public int VratiBrojDownloadovanihiFavoritePesama() {
		// Both flags must equal 1 for a row to be counted.
		String selectQuery = "SELECT * FROM zvuci WHERE downloaded=1 AND favorit=1";
		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.rawQuery(selectQuery, null);
		int brojDownloadovanih = 0;
		if (cursor.moveToFirst()) {
			do {

				brojDownloadovanih++;

			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		return brojDownloadovanih;
	}

}
