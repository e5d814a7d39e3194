package it.uniroma1.lcl.jlt.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import unnamed.TokenTag;

public class TagParserTest {

	@Test
	public void parsesNestedTagsWithTheirAttributesAndText() {
		List<Tag> tags = TagParser.parse("<b sense=\"a\" pos='n' sense=\"b\">An <i>apple</i></b> is<br/> red");
		assertEquals(3, tags.size());
		assertEquals("b", tags.get(0).getName());
		assertEquals("An apple", tags.get(0).getText());
		assertEquals(Arrays.asList("a", "b"), tags.get(0).getAttributeValue("sense"));
		assertEquals(Arrays.asList("n"), tags.get(0).getAttributeValue("pos"));
		assertEquals("i", tags.get(1).getName());
		assertEquals("apple", tags.get(1).getText());
		assertEquals("br", tags.get(2).getName());
		assertEquals("", tags.get(2).getText());
		assertEquals(0, tags.get(2).getAttributeValue("sense").size());
	}

	@Test
	public void malformedTagsAreDroppedAndStrayAnglesStayText() {
		String text = "<t sense=\"a\">10 < ; 9 <u>x</v> y</t> <t sense=\"b\">end";
		List<TokenTag> tags = TagParser.parseEnhanced(text);
		assertEquals(1, tags.size());
		assertEquals("10 < ; 9 x y", tags.get(0).getText());
		assertEquals(0, tags.get(0).getStartChar());
		assertEquals(12, tags.get(0).getEndChar());
		assertEquals(0, tags.get(0).getStartToken());
		assertEquals(5, tags.get(0).getEndToken());
		assertEquals("10 < ; 9 x y end", TagParser.removeAllTags(text));
	}
}
