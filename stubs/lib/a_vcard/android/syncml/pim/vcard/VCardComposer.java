// Stand-in for the a_vcard library's composer: writes a ContactStruct as vCard text.
package a_vcard.android.syncml.pim.vcard;

import a_vcard.android.text.TextUtils;

public class VCardComposer {
	private static final String CRLF = "\r\n";

	/**
	 * version 2 writes vCard 3.0, any other value vCard 2.1. A contact without a name cannot be
	 * composed.
	 */
	public String createVCard(ContactStruct struct, int version) throws VCardException {
		if (struct == null || TextUtils.isEmpty(struct.name)) {
			throw new VCardException("a vCard needs a name");
		}
		boolean v30 = version == 2;
		StringBuilder sb = new StringBuilder();
		sb.append("BEGIN:VCARD").append(CRLF);
		sb.append("VERSION:").append(v30 ? "3.0" : "2.1").append(CRLF);
		appendLine(sb, "FN", null, struct.name, v30);
		line(sb, "N", null, escape(struct.name, v30) + ";;;;", v30);
		if (struct.phoneList != null) {
			for (ContactStruct.PhoneData phone : struct.phoneList) {
				appendLine(sb, "TEL", typeParams(phoneType(phone.type), phone.isPrimary, v30), phone.data, v30);
			}
		}
		if (struct.contactmethodList != null) {
			for (ContactStruct.ContactMethod method : struct.contactmethodList) {
				if (method.kind == 1) {
					appendLine(sb, "EMAIL", typeParams(placeType(method.type, "INTERNET"), method.isPrimary, v30),
							method.data, v30);
				} else if (method.kind == 2 && !TextUtils.isEmpty(method.data)) {
					line(sb, "ADR", typeParams(placeType(method.type, "POSTAL"), method.isPrimary, v30),
							";;" + escape(method.data, v30) + ";;;;", v30);
				}
			}
		}
		if (!TextUtils.isEmpty(struct.company)) {
			appendLine(sb, "ORG", null, struct.company, v30);
		}
		if (!TextUtils.isEmpty(struct.title)) {
			appendLine(sb, "TITLE", null, struct.title, v30);
		}
		for (String note : struct.notes) {
			if (!TextUtils.isEmpty(note)) {
				appendLine(sb, "NOTE", null, note, v30);
			}
		}
		sb.append("END:VCARD").append(CRLF);
		return sb.toString();
	}

	private static String phoneType(int type) {
		switch (type) {
		case 1:
			return "HOME";
		case 2:
			return "CELL";
		case 3:
			return "WORK";
		case 4:
			return "WORK;FAX";
		case 5:
			return "HOME;FAX";
		case 6:
			return "PAGER";
		default:
			return "VOICE";
		}
	}

	private static String placeType(int type, String other) {
		switch (type) {
		case 1:
			return "HOME";
		case 2:
			return "WORK";
		default:
			return other;
		}
	}

	private static String typeParams(String types, boolean isPrimary, boolean v30) {
		if (isPrimary) {
			types = types + ";PREF";
		}
		// 2.1 writes bare type names, 3.0 writes TYPE=name for each of them
		return v30 ? "TYPE=" + types.replace(";", ",") : types;
	}

	private static void appendLine(StringBuilder sb, String name, String params, String value, boolean v30) {
		if (!TextUtils.isEmpty(value)) {
			line(sb, name, params, escape(value, v30), v30);
		}
	}

	private static void line(StringBuilder sb, String name, String params, String escaped, boolean v30) {
		sb.append(name);
		if (params != null) {
			sb.append(';').append(params);
		}
		if (!v30 && !isAscii(escaped)) {
			sb.append(";CHARSET=UTF-8");
		}
		sb.append(':').append(escaped).append(CRLF);
	}

	private static String escape(String value, boolean v30) {
		if (value == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '\\':
			case ';':
				sb.append('\\').append(c);
				break;
			case ',':
				sb.append(v30 ? "\\," : ",");
				break;
			case '\r':
				break;
			case '\n':
				sb.append("\\n");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private static boolean isAscii(String s) {
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) > 0x7f) {
				return false;
			}
		}
		return true;
	}
}
