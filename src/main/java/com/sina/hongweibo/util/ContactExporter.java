/*
 * Exports the device's contacts to a gzip-compressed vCard file, and can also write one user
 * profile into the contacts provider. exportContacts makes sure the target file exists and hands
 * off to writeContacts. writeContacts first reads the ContactsContract contact rows plus the SIM
 * card list. If an exception escapes that pass, it discards the partial output and starts again
 * from the legacy Contacts.People tables. The read* helpers (for ContactsContract data rows) and
 * the load* helpers (for legacy per-person queries) fill a ContactStruct, and writeCard composes
 * and compresses it. ContactsContract URIs, column names and constants are all looked up by
 * reflection through the getStatic* helpers, which print failures and return null or -1 instead of
 * throwing.
 */
package com.sina.hongweibo.util;

import a_vcard.android.syncml.pim.vcard.ContactStruct;
import a_vcard.android.syncml.pim.vcard.VCardComposer;
import a_vcard.android.syncml.pim.vcard.VCardException;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.Contacts;
import android.text.TextUtils;

import com.sina.hongweibo.AppConfig;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.net.TransferCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.zip.GZIPOutputStream;

public class ContactExporter {

    /**
     * Creates the file if it is missing and returns the number of contact rows processed.
     */
    public static int exportContacts(Context context, String filePath, TransferCallback callback) throws IOException {
        File file = new File(filePath);
        if (!file.exists()) {
            // createNewFile throws IOException when the parent directory is missing, and its
            // boolean result is ignored. The FileOutputStream opened in writeContacts truncates
            // the file anyway, so an earlier export is replaced rather than appended to.
            file.createNewFile();
        }
        return writeContacts(context, filePath, callback);
    }

    /**
     * Uses external storage when it is mounted and the cache directory otherwise, e.g.
     * "<storage>/<uid>.vcf.gz". Returns null when no config is loaded.
     */
    public static String getExportPath(Context context) {
        String path = null;
        // The check compares against MEDIA_MOUNTED only, so storage mounted read-only takes the
        // cache-directory branch.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory().toString();
        } else {
            path = context.getCacheDir().getAbsolutePath();
        }
        // The path is built before the config check. The account uid names the file, so each
        // logged-in account exports to its own file.
        return AppConfig.currentConfig == null ? null : path + "/" + AppConfig.currentConfig.uid
                + ".vcf.gz";
    }

    /**
     * Writes each contact as its own gzip member, so the file is a run of independent gzip
     * streams. The ContactsContract path returns progress, which counts every phone and SIM row
     * visited, including rows with no name. The legacy path returns the People row count, or 0
     * when its query yields no cursor. Progress callbacks fire only on the ContactsContract path.
     */
    @SuppressWarnings("resource")
    private static int writeContacts(Context context, String filePath, TransferCallback callback) throws IOException {
        VCardComposer composer = new VCardComposer();
        File file = new File(filePath);
        // The stream is opened before any query, so a bad path fails with IOException before the
        // provider is touched. fos is reassigned in the fallback, and the finally block closes
        // whichever stream it holds last.
        FileOutputStream fos = new FileOutputStream(file);
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        Cursor cursorSim = null;
        int total;
        int progress = 0;
        int phoneCnt = 0;
        int simCnt = 0;
        try {
            // A null cursor here makes getCount below throw, which sends control to the legacy
            // fallback in the outer catch.
            cursor = resolver.query(getStaticUri("android.provider.ContactsContract$Contacts", "CONTENT_URI"), null,
                    null, null, null);
            // contacts stored on the SIM card
            Uri uriSim = Uri.parse("content://icc/adn");
            try {
                // SIM query failures are swallowed on their own, so a device without this provider
                // only loses SIM contacts and keeps the ContactsContract pass.
                cursorSim = resolver.query(uriSim, null, null, null, null);
            } catch (Exception se) {
                cursorSim = null;
            }
            phoneCnt = cursor.getCount();
            simCnt = cursorSim == null ? 0 : cursorSim.getCount();
            // total is the progress denominator. Each loop runs only when its own count is above
            // zero, so total is positive whenever a division happens. Example: 3 phone rows and 1
            // SIM row report 25, 50, 75, 100.
            total = phoneCnt + simCnt;
            if (phoneCnt > 0) {
                // The five MIME type strings are looked up once per export and serve both as query
                // arguments and as dispatch keys in the loop below.
                String dataPhone = getStaticString("android.provider.ContactsContract$CommonDataKinds$Phone",
                        "CONTENT_ITEM_TYPE");
                String dataEmail = getStaticString("android.provider.ContactsContract$CommonDataKinds$Email",
                        "CONTENT_ITEM_TYPE");
                String dataPostal = getStaticString(
                        "android.provider.ContactsContract$CommonDataKinds$StructuredPostal", "CONTENT_ITEM_TYPE");
                String dataOrg = getStaticString("android.provider.ContactsContract$CommonDataKinds$Organization",
                        "CONTENT_ITEM_TYPE");
                String dataNote = getStaticString("android.provider.ContactsContract$CommonDataKinds$Note",
                        "CONTENT_ITEM_TYPE");
                while (cursor.moveToNext()) {
                    ContactStruct cs = new ContactStruct();
                    String displayname = cursor.getString(cursor.getColumnIndex(getStaticString(
                            "android.provider.ContactsContract$PhoneLookup", "DISPLAY_NAME")));
                    // A row without a display name skips the data query. It still advances
                    // progress and still reaches writeCard, with an empty ContactStruct.
                    if (!TextUtils.isEmpty(displayname)) {
                        cs.name = displayname;
                        String contactId = cursor.getString(cursor.getColumnIndex(getStaticString(
                                "android.provider.ContactsContract$Contacts", "_ID")));
                        // Six arguments fill the one CONTACT_ID placeholder and the five IN
                        // placeholders in order, so only the five wanted data kinds come back for
                        // this contact. A null cursor here throws and triggers the legacy
                        // fallback.
                        Cursor datacursor = resolver.query(getStaticUri("android.provider.ContactsContract$Data",
                                "CONTENT_URI"), null,
                                getStaticString("android.provider.ContactsContract$Data", "CONTACT_ID")
                                        + "=? AND "
                                        + getStaticString("android.provider.ContactsContract$Data", "MIMETYPE")
                                        + " IN (?,?,?,?,?)", new String[] { contactId, dataPhone, dataEmail,
                                        dataPostal, dataOrg, dataNote }, null);
                        while (datacursor.moveToNext()) {
                            String dataMimeType = datacursor.getString(datacursor.getColumnIndex(getStaticString(
                                    "android.provider.ContactsContract$Data", "MIMETYPE")));
                            // Matching ignores case, and a row whose MIME type matches none of the
                            // five adds nothing.
                            if (dataMimeType.equalsIgnoreCase(dataPhone)) {
                                readPhone(datacursor, cs, context, contactId);
                            } else if (dataMimeType.equalsIgnoreCase(dataEmail)) {
                                readEmail(datacursor, cs, context, contactId);
                            } else if (dataMimeType.equalsIgnoreCase(dataPostal)) {
                                readPostal(datacursor, cs, context, contactId);
                            } else if (dataMimeType.equalsIgnoreCase(dataOrg)) {
                                readOrganization(datacursor, cs, context, contactId);
                            } else if (dataMimeType.equalsIgnoreCase(dataNote)) {
                                readNote(datacursor, cs, context, contactId);
                            }
                        }
                        datacursor.close();
                    }
                    progress++;
                    if (callback != null) {
                        // Integer division, so the last row reports exactly 100 and intermediate
                        // values round down (e.g. 1 of 3 gives 33).
                        callback.onProgress(progress * 100 / total);
                    }
                    try {
                        // Only VCardException is caught here, which drops just this card. An
                        // IOException from the stream reaches the outer catch and restarts the
                        // whole export from the legacy provider.
                        writeCard(fos, composer, cs);
                    } catch (VCardException e) {
                        // a contact that cannot be composed is skipped
                    }
                }
            }
            if (simCnt > 0) {
                try {
                    // An exception while reading SIM rows is swallowed, which ends the SIM pass
                    // early but keeps the cards already written.
                    while (cursorSim.moveToNext()) {
                        ContactStruct cs = new ContactStruct();
                        String name = cursorSim.getString(cursorSim.getColumnIndex("name"));
                        String number = cursorSim.getString(cursorSim.getColumnIndex("number"));
                        // A SIM number is kept only when the entry has a name. A nameless entry is
                        // still counted and written as an empty card.
                        if (!TextUtils.isEmpty(name)) {
                            cs.name = name;
                            if (!TextUtils.isEmpty(number)) {
                                cs.addPhone(2, number, null, true);
                            }
                        }
                        progress++;
                        if (callback != null) {
                            callback.onProgress(progress * 100 / total);
                        }
                        try {
                            writeCard(fos, composer, cs);
                        } catch (VCardException e) {
                            // a contact that cannot be composed is skipped
                        }
                    }
                } catch (Exception se) {
                }
            }
            // Closed here on success, and again guarded in the finally block, whose close calls
            // are wrapped so a failing close cannot mask the result.
            if (cursorSim != null) {
                cursorSim.close();
            }
        } catch (Exception e) {
            // ContactsContract is not usable: start over with the legacy Contacts provider
            file.delete();
            fos.close();
            file = new File(filePath);
            fos = new FileOutputStream(file);
            if (cursor != null) {
                cursor.close();
            }
            // The legacy pass applies no display-name check and reports no progress. Notes come
            // from the People row itself, while phones, emails, postal addresses and organization
            // come from separate queries per person.
            cursor = resolver.query(Contacts.People.CONTENT_URI, null, null, null, null);
            if (cursor != null) {
                phoneCnt = cursor.getCount();
                if (phoneCnt > 0) {
                    while (cursor.moveToNext()) {
                        ContactStruct cs = new ContactStruct();
                        String contactId = cursor.getString(cursor.getColumnIndex(Contacts.People._ID));
                        cs.name = cursor.getString(cursor.getColumnIndex(Contacts.People.DISPLAY_NAME));
                        loadPhones(cs, context, contactId);
                        loadEmails(cs, context, contactId);
                        loadPostals(cs, context, contactId);
                        loadOrganization(cs, context, contactId);
                        String notes = cursor.getString(cursor.getColumnIndex(Contacts.People.NOTES));
                        if (notes != null) {
                            cs.notes.add(notes);
                        }
                        try {
                            writeCard(fos, composer, cs);
                        } catch (VCardException e1) {
                            // a contact that cannot be composed is skipped
                        }
                    }
                }
                // Returning from inside catch still runs the finally block, which closes this
                // cursor and the reopened stream. The count includes cards skipped because of
                // VCardException.
                return phoneCnt;
            }
            return 0;
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
                if (cursorSim != null) {
                    cursorSim.close();
                }
            } catch (Exception e) {
            }
            if (fos != null) {
                fos.close();
            }
        }
        // Reached only when the ContactsContract pass finished without an exception escaping it.
        return progress;
    }

    /**
     * Each call appends two standalone gzip members, one holding the vCard and one holding a
     * newline. A reader must decompress all concatenated members to recover the cards with their
     * separators.
     */
    private static void writeCard(FileOutputStream fos, VCardComposer composer, ContactStruct cs)
            throws VCardException, IOException {
        fos.write(gzipBytes(composer.createVCard(cs, 2)));
        fos.write(gzipBytes("\n"));
    }

    /**
     * Produces a complete gzip stream for one UTF-8 string. close() must run before toByteArray so
     * the gzip trailer is included. On IOException the trace is printed and whatever bytes were
     * produced are returned.
     */
    public static byte[] gzipBytes(String str) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gos = new GZIPOutputStream(bos);
            gos.write(str.getBytes("utf-8"));
            gos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bos.toByteArray();
    }

    /**
     * Adds every phone row for the person, with type, label and primary flag taken from the row.
     * Unlike readPhone, it does not filter out empty numbers.
     */
    private static void loadPhones(ContactStruct cs, Context context, String contactId) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(Contacts.Phones.CONTENT_URI, null, Contacts.Phones.PERSON_ID + " = ?",
                new String[] { contactId }, null);
        while (cursor.moveToNext()) {
            int type = cursor.getInt(cursor.getColumnIndex(Contacts.Phones.TYPE));
            String label = cursor.getString(cursor.getColumnIndex(Contacts.Phones.LABEL));
            String number = cursor.getString(cursor.getColumnIndex(Contacts.Phones.NUMBER));
            boolean isPrimary = cursor.getInt(cursor.getColumnIndex(Contacts.Phones.ISPRIMARY)) == 1;
            cs.addPhone(type, number, label, isPrimary);
        }
        cursor.close();
    }

    private static void loadEmails(ContactStruct cs, Context context, String contactId) {
        ContentResolver resolver = context.getContentResolver();
        // Uses the email-only ContactMethods URI, but takes the kind from each row rather than
        // fixing it.
        Cursor cursor = resolver.query(Contacts.ContactMethods.CONTENT_EMAIL_URI, null, Contacts.ContactMethods.PERSON_ID
                + " = ?", new String[] { contactId }, null);
        while (cursor.moveToNext()) {
            int kind = cursor.getInt(cursor.getColumnIndex(Contacts.ContactMethods.KIND));
            int type = cursor.getInt(cursor.getColumnIndex(Contacts.ContactMethods.TYPE));
            String label = cursor.getString(cursor.getColumnIndex(Contacts.ContactMethods.LABEL));
            String data = cursor.getString(cursor.getColumnIndex(Contacts.ContactMethods.DATA));
            boolean isPrimary = cursor.getInt(cursor.getColumnIndex(Contacts.ContactMethods.ISPRIMARY)) == 1;
            cs.addContactmethod(kind, type, data, label, isPrimary);
        }
        cursor.close();
    }

    private static void loadPostals(ContactStruct cs, Context context, String personId) {
        ContentResolver resolver = context.getContentResolver();
        String where = Contacts.ContactMethods.PERSON_ID + " = ? AND " + Contacts.ContactMethods.KIND + " = ?";
        // Narrows the general ContactMethods table to postal rows by binding KIND_POSTAL as the
        // second argument. The whole address is stored as one DATA string.
        String[] args = new String[] { personId, String.valueOf(Contacts.KIND_POSTAL) };

        Cursor cursor = resolver.query(Contacts.ContactMethods.CONTENT_URI, null, where, args, null);
        while (cursor.moveToNext()) {
            int kind = cursor.getInt(cursor.getColumnIndex(Contacts.ContactMethods.KIND));
            int type = cursor.getInt(cursor.getColumnIndex(Contacts.ContactMethods.TYPE));
            String label = cursor.getString(cursor.getColumnIndex(Contacts.ContactMethods.LABEL));
            String address = cursor.getString(cursor.getColumnIndex(Contacts.ContactMethods.DATA));
            boolean isPrimary = cursor.getInt(cursor.getColumnIndex(Contacts.ContactMethods.ISPRIMARY)) == 1;
            cs.addContactmethod(kind, type, address, label, isPrimary);
        }
        cursor.close();
    }

    private static void loadOrganization(ContactStruct cs, Context context, String personId) {
        ContentResolver resolver = context.getContentResolver();
        String[] whereArgs = new String[] { personId };
        String where = Contacts.Organizations.PERSON_ID + " = ?";

        Cursor cursor = resolver.query(Contacts.Organizations.CONTENT_URI, null, where, whereArgs, null);
        // Only the first organization row is used. Extra rows are ignored, and a person with none
        // leaves title and company unset.
        if (cursor.moveToFirst()) {
            String company = cursor.getString(cursor.getColumnIndex(Contacts.OrganizationColumns.COMPANY));
            String title = cursor.getString(cursor.getColumnIndex(Contacts.OrganizationColumns.TITLE));
            cs.title = title;
            cs.company = company;
        }
        cursor.close();
    }

    /**
     * Like the other read* helpers, this reads only the cursor's current row and never moves it,
     * because the caller drives the loop. Empty numbers are skipped.
     */
    private static void readPhone(Cursor cursor, ContactStruct cs, Context context, String contactId) {
        int type = 0;
        String label, number;
        boolean isPrimary;
        type = cursor.getInt(cursor.getColumnIndex(getStaticString(
                "android.provider.ContactsContract$CommonDataKinds$Phone", "TYPE")));
        label = cursor.getString(cursor.getColumnIndex(getStaticString(
                "android.provider.ContactsContract$CommonDataKinds$Phone", "LABEL")));
        number = cursor.getString(cursor.getColumnIndex(getStaticString(
                "android.provider.ContactsContract$CommonDataKinds$Phone", "NUMBER")));
        isPrimary = cursor.getInt(cursor.getColumnIndex(getStaticString(
                "android.provider.ContactsContract$CommonDataKinds$Phone", "IS_PRIMARY"))) == 1;
        if (!TextUtils.isEmpty(number)) {
            cs.addPhone(type, number, label, isPrimary);
        }
    }

    private static void readEmail(Cursor cursor, ContactStruct cs, Context context, String contactId) {
        // The kind is fixed to the legacy KIND_EMAIL so cards from both passes carry the same kind
        // values. The address is added even when it is empty.
        int method_kind = Contacts.KIND_EMAIL;
        int type = cursor.getInt(cursor.getColumnIndex(getStaticString(
                "android.provider.ContactsContract$CommonDataKinds$Email", "TYPE")));
        String label = cursor.getString(cursor.getColumnIndex(getStaticString(
                "android.provider.ContactsContract$CommonDataKinds$Email", "LABEL")));
        String data = cursor.getString(cursor.getColumnIndex(getStaticString(
                "android.provider.ContactsContract$CommonDataKinds$Email", "DATA")));
        int isPrimary = cursor.getInt(cursor.getColumnIndex(getStaticString(
                "android.provider.ContactsContract$CommonDataKinds$Email", "IS_PRIMARY")));
        cs.addContactmethod(method_kind, type, data, label, isPrimary == 1);
    }

    private static void readPostal(Cursor cursor, ContactStruct cs, Context context, String contactId) {
        // Postal rows are exported as the single formatted address string with the legacy
        // KIND_POSTAL kind.
        int address_kind = Contacts.KIND_POSTAL;
        int address_type = cursor.getInt(cursor.getColumnIndex(getStaticString(
                "android.provider.ContactsContract$CommonDataKinds$StructuredPostal", "TYPE")));
        String label = cursor.getString(cursor.getColumnIndex(getStaticString(
                "android.provider.ContactsContract$CommonDataKinds$StructuredPostal", "LABEL")));
        String data = cursor.getString(cursor.getColumnIndex(getStaticString(
                "android.provider.ContactsContract$CommonDataKinds$StructuredPostal", "FORMATTED_ADDRESS")));
        int isPrimary = cursor.getInt(cursor.getColumnIndex(getStaticString(
                "android.provider.ContactsContract$CommonDataKinds$StructuredPostal", "IS_PRIMARY")));
        cs.addContactmethod(address_kind, address_type, data, label, (isPrimary == 1));
    }

    private static void readOrganization(Cursor cursor, ContactStruct cs, Context context, String contactId) {
        String company = cursor.getString(cursor.getColumnIndex(getStaticString(
                "android.provider.ContactsContract$CommonDataKinds$Organization", "COMPANY")));
        String title = cursor.getString(cursor.getColumnIndex(getStaticString(
                "android.provider.ContactsContract$CommonDataKinds$Organization", "TITLE")));
        // Called once per organization row, so with several rows the last one read sets title and
        // company.
        cs.title = title;
        cs.company = company;
    }

    private static void readNote(Cursor cursor, ContactStruct cs, Context context, String contactId) {
        String note = cursor.getString(cursor.getColumnIndex(getStaticString(
                "android.provider.ContactsContract$CommonDataKinds$Note", "NOTE")));
        // The note is added even when the column is null.
        cs.notes.add(note);
    }

    /**
     * Inserts an empty raw contact and takes its id from the returned URI. It then inserts one
     * Data row per non-empty field: given name from screenName, email, QQ and MSN IM handles, and
     * website. cv is cleared before each row so no column from the previous row leaks in. A null
     * user does nothing, while a user whose fields are all empty still leaves an empty raw contact
     * behind.
     */
    public static void saveContactToProvider(Context context, UserInfo user) {
        if (user == null) {
            return;
        }

        ContentValues cv = new ContentValues();
        long contact_id = ContentUris.parseId(context.getContentResolver().insert(
                getStaticUri("android.provider.ContactsContract$RawContacts", "CONTENT_URI"), cv));
        String dataRowId = getStaticString("android.provider.ContactsContract$Data", "RAW_CONTACT_ID");
        String dataMimetype = getStaticString("android.provider.ContactsContract$Data", "MIMETYPE");
        Uri dataUri = getStaticUri("android.provider.ContactsContract$Data", "CONTENT_URI");
        if (!TextUtils.isEmpty(user.screenName)) {
            cv.clear();
            cv.put(dataRowId, contact_id);
            cv.put(dataMimetype,
                    getStaticString("android.provider.ContactsContract$CommonDataKinds$StructuredName", "CONTENT_ITEM_TYPE"));
            cv.put(getStaticString("android.provider.ContactsContract$CommonDataKinds$StructuredName", "GIVEN_NAME"),
                    user.screenName);
            context.getContentResolver().insert(dataUri, cv);
        }
        if (!TextUtils.isEmpty(user.email)) {
            cv.clear();
            cv.put(dataRowId, contact_id);
            cv.put(dataMimetype,
                    getStaticString("android.provider.ContactsContract$CommonDataKinds$Email", "CONTENT_ITEM_TYPE"));
            cv.put(getStaticString("android.provider.ContactsContract$CommonDataKinds$Email", "DATA"), user.email);
            // If the TYPE_OTHER lookup fails, getStaticInt returns -1 and that value is stored as
            // the type.
            cv.put(getStaticString("android.provider.ContactsContract$CommonDataKinds$Email", "TYPE"), getStaticInt("android.provider.ContactsContract$CommonDataKinds$Email", "TYPE_OTHER"));
            context.getContentResolver().insert(dataUri, cv);
        }
        if (!TextUtils.isEmpty(user.qq)) {
            cv.clear();
            cv.put(dataRowId, contact_id);
            cv.put(dataMimetype,
                    getStaticString("android.provider.ContactsContract$CommonDataKinds$Im", "CONTENT_ITEM_TYPE"));
            cv.put(getStaticString("android.provider.ContactsContract$CommonDataKinds$Im", "DATA"), user.qq);
            cv.put(getStaticString("android.provider.ContactsContract$CommonDataKinds$Im", "PROTOCOL"),
                    getStaticInt("android.provider.ContactsContract$CommonDataKinds$Im", "PROTOCOL_QQ"));
            context.getContentResolver().insert(dataUri, cv);
        }
        if (!TextUtils.isEmpty(user.msn)) {
            cv.clear();
            cv.put(dataRowId, contact_id);
            cv.put(dataMimetype,
                    getStaticString("android.provider.ContactsContract$CommonDataKinds$Im", "CONTENT_ITEM_TYPE"));
            cv.put(getStaticString("android.provider.ContactsContract$CommonDataKinds$Im", "DATA"), user.msn);
            cv.put(getStaticString("android.provider.ContactsContract$CommonDataKinds$Im", "PROTOCOL"),
                    getStaticInt("android.provider.ContactsContract$CommonDataKinds$Im", "PROTOCOL_MSN"));
            context.getContentResolver().insert(dataUri, cv);
        }
        if (!TextUtils.isEmpty(user.url)) {
            cv.clear();
            cv.put(dataRowId, contact_id);
            cv.put(dataMimetype,
                    getStaticString("android.provider.ContactsContract$CommonDataKinds$Website", "CONTENT_ITEM_TYPE"));
            cv.put(getStaticString("android.provider.ContactsContract$CommonDataKinds$Website", "DATA"), user.url);
            cv.put(getStaticString("android.provider.ContactsContract$CommonDataKinds$Website", "TYPE"), getStaticInt("android.provider.ContactsContract$CommonDataKinds$Website", "TYPE_OTHER"));
            context.getContentResolver().insert(dataUri, cv);
        }
    }

    // ContactsContract is read by reflection so the class still loads where it is missing
    private static Uri getStaticUri(String targetClass, String fieldName) {
        // getDeclaredField sees only fields declared directly in targetClass. Any failure is
        // printed and null is returned.
        Uri uri = null;
        try {
            Class<?> cls = Class.forName(targetClass);
            Field f = cls.getDeclaredField(fieldName);
            Object obj = f.get(null);
            uri = (Uri) obj;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri;
    }

    private static String getStaticString(String targetClass, String fieldName) {
        String str = null;
        try {
            Class<?> cls = Class.forName(targetClass);
            // getField also finds public fields inherited from superclasses and interfaces, which
            // is what column-name constants need. Failure yields null.
            Field f = cls.getField(fieldName);
            Object o = f.get(null);
            str = (String) o;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    private static int getStaticInt(String targetClass, String fieldName) {
        // Returns -1 when the class or field lookup fails, so callers get a value instead of an
        // exception. Like getStaticUri, it sees only fields declared directly in targetClass.
        int v = -1;
        try {
            Class<?> cls = Class.forName(targetClass);
            Field f = cls.getDeclaredField(fieldName);
            v = f.getInt(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }
}
