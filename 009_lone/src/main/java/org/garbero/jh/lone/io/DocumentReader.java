package org.garbero.jh.lone.io;

import com.google.common.base.Preconditions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.garbero.jh.lone.data.Document;
import org.garbero.jh.lone.data.Token;
import org.garbero.jh.lone.util.Io;

public class DocumentReader
{

	public Document read(final String id, final File txtFile, File tagsFile) throws IOException
	{
		String text0 = Io.readFile(txtFile);
		String text = text0.replaceAll("[ \t\u000B\u00A0\f]", " ");
	
		final List<Token> tokens = new ArrayList<>();
		for (String sent : Io.readLines(tagsFile)) {
			sent = sent.trim();
			if (sent.isEmpty()) continue;
			String[] linePs = sent.split("\\s+");
			Preconditions.checkArgument(linePs.length >= 4, "Error parsing %s: %s", tagsFile, sent);
			String word = linePs[0];
			boolean known = "+".equals(linePs[1]);
			String corr = word;
			String corrTag;
			String corrLemma;
			if (linePs.length == 5) {
				
				if (!word.equalsIgnoreCase(linePs[2])) {
					corr = linePs[2];
				}
				corrTag = linePs[3];
				corrLemma = linePs[4];				
			} else {
				corrTag = linePs[2];
				corrLemma = linePs[3];
			}
			tokens.add(new Token(tokens.size(), word, known, corr, corrLemma, corrTag));
		}
		
		return new Document(id, text, tokens);
	}
}
