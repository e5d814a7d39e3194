/*
 * Holds one author's last name, first name, initials and list position. The name comes either from
 * a single "Last, Initials" string or from separate last and first names, and toString and toXML
 * both render it as "lastname, initials".
 */
package solvenor.io.data.bib;

public class Author {
	String lastname;
	String firstname;
	String initials;

	int position;

	public Author() {
		this.lastname = null;
		this.firstname = null;
		this.initials = null;
	}

	/**
	 * A comma after the first character splits "Smith, J" into lastname "Smith" and initials "J",
	 * and setInitials then copies "J" into the still-null firstname. Any part count other than two
	 * leaves all three fields null.
	 */
	public Author(String name) {

		if (name.indexOf(",") > 0) {
			String[] parts = name.split("\\,");
			if (parts.length == 2) {
				setLastname(parts[0].trim());
				setInitials(parts[1].trim());
			}
		} else {
			setLastname(name);
			setFirstname("");
			setInitials("");
		}

	}

	public Author(String last, String first) {
		last = last.trim();
		first = first.trim();

		this.lastname = last;
		this.firstname = first;

		// Initials are the first character of the trimmed first name, or empty when that name is
		// empty.
		initials = first.substring(0, Math.min(1, first.length()));
	}

	public void setLastname(String name) {

		lastname = name.trim();
	}

	public void setFirstname(String name) {
		name = name.trim();
		firstname = name;
		initials = name.substring(0, Math.min(1, name.length()));
	}

	public void setInitials(String name) {
		initials = name;

		if (firstname == null) {
			firstname = name;
		}

	}

	public String getLastname() {
		return lastname;
	}

	public String getFirstname() {
		return firstname;
	}

	public String getInitials() {
		return initials;
	}

	public void setPosition(int pos) {
		this.position = pos;
	}

	public int getPosition() {
		return this.position;
	}

	@Override
	public String toString() {
		return lastname + ", " + initials;
	}

	public String toXML() {

		return "<author>" + lastname + ", " + initials + "</author>";

	}

}
