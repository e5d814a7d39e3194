/*
 * Declares a class named Test that has no members.
 */
package org.garbero.jh.lone;

public class Test {
}
