// Stand-in for the a_vcard library's contact record, filled by ContactExporter.
package a_vcard.android.syncml.pim.vcard;

import java.util.ArrayList;
import java.util.List;

public class ContactStruct {
	public String name;
	public String company;
	public String title;
	public List<String> notes = new ArrayList<String>();
	public List<PhoneData> phoneList;
	public List<ContactMethod> contactmethodList;

	/** A phone number; type follows Contacts.Phones (1 home, 2 mobile, 3 work, 4/5 fax, 6 pager). */
	public static class PhoneData {
		public int type;
		public String data;
		public String label;
		public boolean isPrimary;
	}

	/** An e-mail (kind 1) or postal address (kind 2); type follows Contacts.ContactMethods. */
	public static class ContactMethod {
		public int kind;
		public int type;
		public String data;
		public String label;
		public boolean isPrimary;
	}

	public void addPhone(int type, String data, String label, boolean isPrimary) {
		if (phoneList == null) {
			phoneList = new ArrayList<PhoneData>();
		}
		PhoneData phone = new PhoneData();
		phone.type = type;
		phone.data = data;
		phone.label = label;
		phone.isPrimary = isPrimary;
		phoneList.add(phone);
	}

	public void addContactmethod(int kind, int type, String data, String label, boolean isPrimary) {
		if (contactmethodList == null) {
			contactmethodList = new ArrayList<ContactMethod>();
		}
		ContactMethod method = new ContactMethod();
		method.kind = kind;
		method.type = type;
		method.data = data;
		method.label = label;
		method.isPrimary = isPrimary;
		contactmethodList.add(method);
	}
}
