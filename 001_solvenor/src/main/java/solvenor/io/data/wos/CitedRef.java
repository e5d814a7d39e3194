package solvenor.io.data.wos;

/**
 * One CR entry of a Web of Science record, such as "SMITH J, 1998, J DOC, V54, P10" or with a
 * trailing "DOI 10.1108/00220419810233424". Fields missing from the entry stay null.
 */
public class CitedRef {

	String ref;
	String authorName;
	String year;
	String source;
	String volume;
	String page;
	String bibCode;

	public CitedRef(String ref) {
		this.ref = ref.trim();
		String[] f = this.ref.split(",");
		authorName = f[0].trim();
		int i = 1;
		// The year is optional: in "SMITH J, J DOC, V54" the second field is not four digits, so
		// it becomes the source.
		if (f.length > 1 && f[1].trim().matches("\\d{4}")) {
			year = f[1].trim();
			i = 2;
		}
		if (f.length > i) {
			source = f[i].trim();
		}
		// Fields after the source are matched by prefix in any order. Unknown fields are ignored,
		// and a later V or P replaces an earlier one.
		for (i++; i < f.length; i++) {
			String s = f[i].trim();
			if (s.startsWith("DOI ")) {
				bibCode = s.substring(4).trim();
			} else if (s.startsWith("V")) {
				volume = s.substring(1);
			} else if (s.startsWith("P")) {
				page = s.substring(1);
			}
		}
	}

	public String getRef() {
		return ref;
	}

	public String getAuthorName() {
		return authorName;
	}

	public String getYear() {
		return year;
	}

	public String getSource() {
		return source;
	}

	public String getVolume() {
		return volume;
	}

	public String getPage() {
		return page;
	}

	/** The DOI of the cited work, or null when the entry has none. */
	public String getBibCode() {
		return bibCode;
	}
}
