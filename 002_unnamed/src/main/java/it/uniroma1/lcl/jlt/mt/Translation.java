package it.uniroma1.lcl.jlt.mt;

import it.uniroma1.lcl.jlt.util.Strings;

public abstract class Translation {
	protected String[] phrases = null;
	
	/**
	 * parse runs before subclass field initializers, so a subclass that sets phrases in an
	 * initializer would overwrite what parse stored.
	 */
	public Translation(String text) {	
		this.parse(text);
	}
	
	protected abstract void parse(String text);
	
	public String toString() {
		// Relies on parse having set phrases; it starts as null.
		return Strings.join(this.phrases);
	}
	
	/**
	 * Returns the substring of the translation of the specified span 
	 * @param start 
	 * @param end
	 * @return
	 * @throws UnsupportedOperationException 
	 */
	public abstract String getTranslationPhrase(int start, int end) throws UnsupportedOperationException;
	
	/**
	 * Returns the n-th phrase on the translation
	 * @param n
	 * @return
	 * @throws UnsupportedOperationException
	 */
	public abstract String getTranslationPhrase(int n) throws UnsupportedOperationException;
	
	/**
	 * Returns the number of phrases of translation
	 * @return
	 * @throws UnsupportedOperationException
	 */
	public abstract int getNumberOfTranslationPhrases() throws UnsupportedOperationException;
}
