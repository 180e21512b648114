package com.sina.hongweibo;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.util.ContactExporter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The phone's contacts exported as vCard text, with the contacts provider played by a small
 * in-memory provider.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsExportTest {

	/** The rows of the contacts provider the exporter and ContactExporter.saveContactToProvider use. */
	public static class PhoneContacts extends ContentProvider {
		final List<ContentValues> data = new ArrayList<ContentValues>();
		int rawContacts;
		static final String[] DATA_COLUMNS = { "_id", "raw_contact_id", "contact_id", "mimetype", "data1", "data2",
				"data3", "is_primary" };

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			if (uri.getPath().startsWith("/raw_contacts"))
				return ContentUris.withAppendedId(uri, ++rawContacts);
			data.add(new ContentValues(values));
			return ContentUris.withAppendedId(uri, data.size());
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			if (uri.getPath().startsWith("/contacts")) {
				MatrixCursor c = new MatrixCursor(new String[] { "_id", "display_name" });
				for (int id = 1; id <= rawContacts; id++)
					c.addRow(new Object[] { id, nameOf(id) });
				return c;
			}
			MatrixCursor c = new MatrixCursor(DATA_COLUMNS);
			List<String> kinds = Arrays.asList(args).subList(1, args.length);
			for (ContentValues v : data) {
				if (args[0].equals(v.getAsString("raw_contact_id")) && kinds.contains(v.getAsString("mimetype")))
					c.addRow(new Object[] { 0, v.get("raw_contact_id"), v.get("raw_contact_id"), v.get("mimetype"),
							v.get("data1"), v.get("data2"), v.get("data3"), 0 });
			}
			return c;
		}

		private String nameOf(int id) {
			for (ContentValues v : data) {
				if (String.valueOf(id).equals(v.getAsString("raw_contact_id"))
						&& ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(v.getAsString("mimetype")))
					return v.getAsString("data2");
			}
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The SIM card holds no contacts. */
	public static class NoSimContacts extends PhoneContacts {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return new MatrixCursor(new String[] { "name", "number" });
		}
	}

	/** A phone without a SIM card: the SIM provider answers nothing. */
	public static class NoSimCard extends PhoneContacts {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}
	}

	@Before
	public void setUp() {
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(NoSimContacts.class, "icc");
		AccountInfo me = new AccountInfo();
		me.uid = "42";
		me.uid = "42";
		AppState.currentConfig = me;
	}

	private static String gunzip(File file) throws Exception {
		try (InputStream in = new GZIPInputStream(new FileInputStream(file))) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void savedContactsAreExportedAsVCards() throws Exception {
		UserInfo ann = new UserInfo();
		ann.screenName = "Ann";
		ann.email = "ann@example.org";
		ContactExporter.saveContactToProvider(RuntimeEnvironment.getApplication(), ann);
		UserInfo bob = new UserInfo();
		bob.screenName = "Bob";
		ContactExporter.saveContactToProvider(RuntimeEnvironment.getApplication(), bob);

		String path = ContactExporter.getExportPath(RuntimeEnvironment.getApplication());
		assertTrue(path.endsWith("/42.vcf.gz"));
		int rows = ContactExporter.exportContacts(RuntimeEnvironment.getApplication(), path, null);
		assertEquals(2, rows);
		String text = gunzip(new File(path));
		assertEquals(2, text.split("BEGIN:VCARD", -1).length - 1);
		assertTrue(text, text.contains("Ann"));
		assertTrue(text, text.contains("ann@example.org"));
		assertTrue(text, text.contains("Bob"));
	}

	@Test
	public void contactsAreExportedOnAPhoneWithoutASimCard() throws Exception {
		Robolectric.setupContentProvider(NoSimCard.class, "icc");
		UserInfo ann = new UserInfo();
		ann.screenName = "Ann";
		ContactExporter.saveContactToProvider(RuntimeEnvironment.getApplication(), ann);
		String path = ContactExporter.getExportPath(RuntimeEnvironment.getApplication());
		assertEquals(1, ContactExporter.exportContacts(RuntimeEnvironment.getApplication(), path, null));
		assertTrue(gunzip(new File(path)).contains("Ann"));
	}

	@Test
	public void noExportPathWithoutAnAccount() {
		AppState.currentConfig = null;
		assertEquals(null, ContactExporter.getExportPath(RuntimeEnvironment.getApplication()));
	}
}
