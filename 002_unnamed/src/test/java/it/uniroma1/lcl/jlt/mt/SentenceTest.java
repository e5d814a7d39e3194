/*
 * Checks that Sentence strips sense tags into plain text, keeps the tagged form for output, and
 * turns each sense tag into an annotation with token and character offsets.
 */
package it.uniroma1.lcl.jlt.mt;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

public class SentenceTest {

	@Test
	public void senseTaggedTextGivesWordsAndAnnotations() {
		Sentence s = new Sentence("<s><t sense=\"bn:apple\">An apple</t> is a <t sense=\"bn:fruit\">red_fruit</t></s>");
		assertEquals("An apple is a red fruit", s.toString());
		assertEquals("<s><t sense=\"bn:apple\">An apple</t> is a <t sense=\"bn:fruit\">red_fruit</t></s>", s.toTaggedString());
		List<Sentence.SenseAnnotation> senses = s.getSenseAnnotations();
		assertEquals(2, senses.size());
		// The form is START:token/char;END:token/char; "An apple" spans tokens 0 to 1 and
		// characters 0 to 8, its length, so the end character is exclusive.
		assertEquals("START:0/0;END:1/8;TITLE:bn:apple", senses.get(0).toString());
		// the underscore-joined expression counts as two words
		assertEquals("START:4/14;END:5/23;TITLE:bn:fruit", senses.get(1).toString());
	}

	@Test
	public void nestedTagsAnnotateInOpeningOrderAndOtherTagsAreDropped() {
		Sentence s = new Sentence("<t sense=\"GENUS\">coloured <t sense=\"HYPER\">fruit</t> </t> <b>whose</b>");
		// The b tag is dropped, and the space between the two end tags plus the one before "whose"
		// leave two spaces.
		assertEquals("coloured fruit  whose", s.toString());
		List<Sentence.SenseAnnotation> senses = s.getSenseAnnotations();
		assertEquals(2, senses.size());
		// Annotations come in opening order, so GENUS comes first although it closes after HYPER.
		assertEquals("GENUS", senses.get(0).title);
		// GENUS covers "coloured fruit ", whose last word "fruit" is token 1.
		assertEquals(1, senses.get(0).end);
		assertEquals("HYPER", senses.get(1).title);
		assertEquals(1, senses.get(1).start);
	}
}
