/*
 * Holds a publication date as month, day and year strings, parsed from text such as "Mar 15,
 * 2005", with June 15 filled in for missing parts. The integer getters convert these strings, with
 * months matched by their first three letters. toString gives "month year" and getMonthDate gives
 * "month-day".
 */
package solvenor.io.data.bib;

public class PDate {

	String year;
	String month;
	String date;

	public PDate() {

		year = "";
		month = "JUN";
		date = "15";
	}

	public PDate(String s) {

		// This splits on each run of commas and whitespace, so "Mar, 2005" gives two parts
		// and "Mar 15, 2005" gives three.
		String[] ds = s.split("[\\,\\s]+");
		int size = ds.length;

		// A split into more than three parts matches none of these branches and leaves all fields
		// null.
		if (size == 1) {
			year = ds[0];
			month = "JUN";
			date = "15";

		}

		if (size == 2) {
			year = ds[1];
			month = ds[0];
			date = "15";

		}

		if (size == 3) {
			year = ds[2];
			month = ds[0];
			date = ds[1];
		}

	}

	public void setYear(String year) {
		this.year = year;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getYear() {
		return year;
	}

	public String getMonth() {
		return month;
	}

	public String getDate() {
		return date;
	}

	/**
	 * Throws NumberFormatException when year is empty, as it is after the no-argument constructor.
	 */
	public int getYearInt() {
		return Integer.parseInt(year);
	}

	public int getMonthInt() {

		// Starting at 6 makes an unrecognised month fall back to June, like the default. Each test
		// lowercases and checks a three-letter prefix, so "September" and "Sep." both give 9.
		int m = 6;

		if ((month.toLowerCase()).startsWith("jan")) {
			m = 1;
		}
		if ((month.toLowerCase()).startsWith("feb")) {
			m = 2;
		}
		if ((month.toLowerCase()).startsWith("mar")) {
			m = 3;
		}
		if ((month.toLowerCase()).startsWith("apr")) {
			m = 4;
		}
		if ((month.toLowerCase()).startsWith("may")) {
			m = 5;
		}
		if ((month.toLowerCase()).startsWith("jun")) {
			m = 6;
		}
		if ((month.toLowerCase()).startsWith("jul")) {
			m = 7;
		}
		if ((month.toLowerCase()).startsWith("aug")) {
			m = 8;
		}
		if ((month.toLowerCase()).startsWith("sep")) {
			m = 9;
		}
		if ((month.toLowerCase()).startsWith("oct")) {
			m = 10;
		}
		if ((month.toLowerCase()).startsWith("nov")) {
			m = 11;
		}
		if ((month.toLowerCase()).startsWith("dec")) {
			m = 12;
		}

		return m;
	}

	public int getDateInt() {
		return Integer.parseInt(date);
	}

	/**
	 * These checks only test for non-empty text and do not check that it parses as a number.
	 */
	public boolean IsYearValid() {
		return (year.length() > 0);
	}

	public boolean IsMonthValid() {
		return (month.length() > 0);
	}

	public boolean IsDateValid() {
		return (date.length() > 0);
	}

	@Override
	public String toString() {
		// The trim drops the extra space when one side is empty, so the default date gives "JUN".
		return (month + " " + year).trim();
	}

	public String getMonthDate() {
		StringBuffer buf = new StringBuffer();

		buf.append(month);

		// The dash is added only when a day is present, giving for example "Mar-15".
		if (date.length() > 0) {
			buf.append("-" + date);
		}
		return buf.toString();

	}

}
