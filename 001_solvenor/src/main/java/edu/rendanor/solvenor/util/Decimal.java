package edu.rendanor.solvenor.util;

import java.text.DecimalFormat;

/**
 * A number with its text rounded to two decimals.
 */
public class Decimal {
	public String formatted;

	public Decimal(float value) {
		// At most two decimals, trailing zeros dropped: 3.10 gives "3.1" and 2.0 gives "2".
		this.formatted = new DecimalFormat("#.##").format(value);
	}
}
