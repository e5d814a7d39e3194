package edu.rendanor.solvenor.time;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date and time strings for reports.
 */
public class Dates {

	public String getCurrentTime() {
		// 24-hour clock in the default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
