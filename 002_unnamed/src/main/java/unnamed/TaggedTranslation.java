/*
 * Translation whose phrases, looked up by position, are the texts of the tags parsed out of the
 * translated string. The space-split tokens appear here only in the warning logged for a bad
 * position.
 */
package unnamed;

import it.uniroma1.lcl.jlt.mt.Translation;
import it.uniroma1.lcl.jlt.util.Strings;
import it.uniroma1.lcl.jlt.util.Tag;
import it.uniroma1.lcl.jlt.util.TagParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TaggedTranslation extends Translation 
{
	private static Log log = LogFactory.getLog(TaggedTranslation.class);
	
	private List<String> tagTexts;
	
	public TaggedTranslation (String string) 
	{
		super(string);
	}

	@Override
	protected final void parse (String string)
	{
		tagTexts = new ArrayList<String>();
		for (Tag tag : TagParser.parse(string))
			tagTexts.add(tag.getText());
		phrases = string.split(" ");
	}

	@Override
	public String getTranslationPhrase (int start, int end) 
		throws UnsupportedOperationException 
	{
		// Lookup by range is not supported and always throws.
		throw new UnsupportedOperationException();
	}

	@Override
	public String getTranslationPhrase (int position) 
		throws UnsupportedOperationException
	{
		try
			{return tagTexts.get(position);}
		catch (IndexOutOfBoundsException e)
			{log.warn("PROBLEM IN: " + Strings.join(phrases, " ") + " AT POSITION: " + position); return null;}
	}
	
	@Override
	public int getNumberOfTranslationPhrases () 
		throws UnsupportedOperationException 
	{
		return tagTexts.size();
	}
}
