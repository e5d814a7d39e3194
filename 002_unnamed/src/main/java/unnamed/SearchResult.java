/*
 * One search hit. Only the snippet is public and can change after construction; toString prints
 * three labelled lines.
 */
package unnamed;

public final class SearchResult	{
	
	private String url;
	private String title;
	public String snippet;
	
	public SearchResult(String url, String title, String snippet)	{
		this.url = url;
		this.title = title;
		this.snippet = snippet;
	}
	
	public final String toString()	{
		return "URL: " 		+ url + 	"\n" +
				"TITLE:" 	+ title +  	"\n" +
				"SNIPPET:" 	+ snippet;
	}
}
