/*
 * Declares a static tokenize method from a string to a list of strings.
 */
package org.garbero.jh.lone;

import java.util.List;

public class Tokenize {

	public static List<String> tokenize(String s) {
		return null;
	}


}
