package it.uniroma1.lcl.jlt.util;

import java.util.Collection;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;

/**
 * A markup tag: its name, its attributes (a name may repeat) and the text it encloses, with any
 * inner tags removed.
 */
public class Tag {
	private final String name;

	/**
	 * Public and mutable because TagParser fills it directly, with one entry per attribute
	 * occurrence, in document order.
	 */
	public Multimap<String, String> attributes = ArrayListMultimap.create();

	/**
	 * Starts empty rather than null, so getText gives null only after setText(null).
	 */
	private String text = "";

	public Tag(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * The values of the attribute in their order; empty when the tag does not have it.
	 */
	public Collection<String> getAttributeValue(String attribute) {
		return attributes.get(attribute);
	}

	public String toString() {
		return "NAME=" + name + ", ATTRIBUTES=" + attributes + ", TEXT=" + text;
	}
}
