/*
 * Declares an empty public class with no fields or methods.
 */
package org.garbero.jh.lone.util;

public class Distance {
}
