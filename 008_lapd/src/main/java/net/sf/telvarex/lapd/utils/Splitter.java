package net.sf.telvarex.lapd.utils;

import java.util.Vector;

/**
 * Splits identifiers (and plain text) into terms.
 */
public class Splitter
{
    /**
     * Splits at camel case, underscores, digits, white space and punctuation:
     * "getHTMLParser_2ndTry" gives get, HTML, Parser, nd, Try.
     */
    public static Vector<String> splitIdentifier(String identifier)
    {
        Vector<String> terms = new Vector<String>();
        // Order matters. Non-letters become spaces first, so digits vanish ("2nd" becomes "nd").
        // Then lower-to-upper boundaries split. Last, an acronym splits before its final capital:
        // "HTMLParser" becomes "HTML Parser".
        String spaced = identifier
            .replaceAll("[^A-Za-z]+", " ")
            .replaceAll("([a-z])([A-Z])", "$1 $2")
            .replaceAll("([A-Z])([A-Z][a-z])", "$1 $2");
        // trim and the length check drop empty terms; an empty identifier gives an empty vector.
        for (String term : spaced.trim().split(" "))
        {
            if (term.length() > 0)
            {
                terms.add(term);
            }
        }
        return terms;
    }

    /**
     * Keeps the letters only: "List<String2>" gives "ListString".
     */
    public static String deleteSpecialCharsAndDigits(String s)
    {
        return s.replaceAll("[^A-Za-z]", "");
    }
}
