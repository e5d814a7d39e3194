/*
 * Holds a Guava entry transformer that widens each Integer map value to a Double, ignoring the
 * key.
 */
package org.garbero.jh.lone.util;

import com.google.common.collect.Maps;

public class Util {
	public static final Maps.EntryTransformer<String, Integer, Double> int2double = new Maps.EntryTransformer<String, Integer, Double>() {
		@Override
		public Double transformEntry(String key, Integer value) {
			return (double) value;
		}
	};

}
