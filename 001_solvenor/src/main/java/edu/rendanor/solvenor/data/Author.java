/*
 * Holds an author's first and last name, initials and an id, builds them from a name string in
 * either "Last, First Middle" or "First Middle Last" order, and formats them for citing lists and
 * cited references.
 */
package edu.rendanor.solvenor.data;

import java.util.Vector;

public class Author {
	String firstname;
	String lastname;
	String initials;
	String id;

	public Author(String first, String last) {
		this.firstname = first;
		this.lastname = last;
	}

	/**
	 * With a comma, the text before it is the last name and the first word after it the first
	 * name, so "Smith, John Q" gives Smith, John and initials "JQ". Without one, "John Q Smith"
	 * gives John, Smith and "JQ" from every word but the last. Fewer than two parts leaves all
	 * fields null.
	 */
	public Author(String line) {
		int comma = line.indexOf(",");
		if (comma > 0) {
			String[] ns = line.split(",");
			if (ns.length >= 2) {
				lastname = ns[0].trim();
				String[] init = ns[1].trim().split("\\s+");
				firstname = init[0];
				initials = getInitials(init,init.length);
			}
		} else {
			String[] ns = line.split("\\s+");
			if (ns.length >= 2) {
				firstname = ns[0];
				lastname = ns[ns.length - 1];
				initials = getInitials(ns,ns.length - 1);
			}
		}
	}

	public Author(String id, String first, String last) {
		this.id = id;
		this.firstname = first;
		this.lastname = last;
	}

	public String getLastname() {
		return lastname;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	private String getInitial(String s) {
		return s.substring(0, 1).toUpperCase();
	}

	/**
	 * Joins the uppercased first character of each of the first endindex tokens, with endindex
	 * capped at the array length.
	 */
	private String getInitials(String[] ss, int endindex) {
		StringBuffer buf = new StringBuffer();
		if(endindex > ss.length) {
			endindex = ss.length;
		}
		for (int i = 0; i < endindex; i++) {
			buf.append(getInitial(ss[i]));
		}
		return buf.toString();
	}

	public String toStringCitingFormat() {
		return lastname + ", " + initials;
	}

	/**
	 * Every entry ends with a newline and each one after the first starts with three spaces:
	 * "Smith, JQ\n   Doe, A\n".
	 */
	public static String toStringCitingFormat(Vector<Author> authors) {
		StringBuffer buf = new StringBuffer();
		int size = authors.size();
		Author a = null;
		for (int i = 0; i < size; i++) {
			a = (Author) authors.elementAt(i);
			if(i > 0) {
				buf.append("   ");
			}
			buf.append(a.toStringCitingFormat() + "\n");
		}
		return buf.toString();
	}

	public String toStringCitedFormat() {
		return lastname + " " + initials;
	}
}
