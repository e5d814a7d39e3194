package edu.rendanor.solvenor.util;

import java.text.DecimalFormat;

/**
 * A number with its text rounded to two decimals.
 */
public class Decimal {
	public float value;
	public String formatted;

	public Decimal(float value) {
		this.value = value;
		this.formatted = new DecimalFormat("#.##").format(value);
	}
}
