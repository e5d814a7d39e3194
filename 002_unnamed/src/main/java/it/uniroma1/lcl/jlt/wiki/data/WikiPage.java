package it.uniroma1.lcl.jlt.wiki.data;

/**
 * A Wikipedia page, known by its title.
 */
public class WikiPage {

	private final String title;

	public WikiPage(String title) {
		this.title = title;
	}

	/**
	 * The title without its disambiguation in parentheses: "Mercury (planet)" gives "Mercury".
	 */
	public String getLemma() {
		// Only a final parenthesis with no parentheses nested inside is removed: "A (b) c" is kept
		// whole.
		return title.replaceFirst("\\s*\\([^()]*\\)$", "");
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof WikiPage && ((WikiPage) o).title.equals(title);
	}

	@Override
	public int hashCode() {
		return title.hashCode();
	}
}
