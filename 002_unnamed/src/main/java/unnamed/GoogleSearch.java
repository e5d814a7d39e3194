/*
 * Runs a web search for the inherited query text and collects url, title and snippet triples,
 * requesting successive pages until at least 100 results are gathered or a page brings nothing
 * new. doSearch reads the request style from Configuration: one style reads a JSON body's
 * responseData.results array, the other reads a line-oriented tagged text body. Both styles put
 * the running result count in place of the START placeholder in the configured URL, so each
 * request asks for results after those already held. Any exception prints its stack trace and
 * makes doSearch return null instead of a partial list.
 */
package unnamed;

import it.uniroma1.lcl.jlt.Configuration;
import it.uniroma1.lcl.jlt.util.Language;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GoogleSearch extends WebSearcher
{
	private static Log log2 = LogFactory.getLog( GoogleSearch.class );
	
	/**
	 * Chooses the localized search URL that Configuration returns in both request styles.
	 */
	private Language language = null;
	
	public GoogleSearch( String query, Language language )
	{
		super( query );
		this.language = language;
	}

	
	@Override
	protected final List<SearchResult> doSearch( ProxyServer proxyServer )
	{
		GoogleSearchMethod googleSearchMethod = Configuration.getInstance().getGoogleSearchMethod();
		System.out.println( "Selected Google Search Method:" + googleSearchMethod.name() );
		List<SearchResult> results = new ArrayList<SearchResult>();
		// Offset of the next page; after each page it equals the number of results collected so
		// far.
		int lastStart = 0;
		URL ajaxUrl = null;
		try
		{
			String encodedquery = URLEncoder.encode( query, "UTF-8" );
			log2.info( "ENCODED QUERY:" + encodedquery );
			// Paging also ends on a non-OK status, on missing responseData, or on a page that
			// adds no result.
			while( lastStart < 100 )
			{
				if( googleSearchMethod.equals( GoogleSearchMethod.NO_URP ) )
				{
					String ajaxURL = Configuration.getInstance().getFullGoogleAjaxURL( language ) + encodedquery;
					// The offset fills the START placeholder; for example, after a first page of 8
					// results the second request carries 8.
					ajaxURL = ajaxURL.replace( "START", String.valueOf( lastStart ) );
					ajaxUrl = new URL( ajaxURL );
					URLConnection connection = null;
					// With useProxy the connection goes through the proxy's host and port, and
					// that host is sent as Referer; otherwise the Referer is the requester name
					// from Configuration.
					if( useProxy )
					{
						Proxy proxy = new Proxy( Proxy.Type.HTTP, new InetSocketAddress( proxyServer.host, proxyServer.port ) );						
						connection = ajaxUrl.openConnection( proxy );
						connection.addRequestProperty( "Referer", proxyServer.host );
					}
					else 
					{
						connection = ajaxUrl.openConnection();
						connection.addRequestProperty("Referer", Configuration.getInstance().getGoogleRequester());
					}
					int status = ((HttpURLConnection) connection).getResponseCode();
					log2.info( "STATUS:" + status );
					if( status == HttpURLConnection.HTTP_OK )
					{
						// This local query shadows the inherited query field inside this block and
						// holds the whole response body before JSON parsing.
						StringBuilder query = new StringBuilder();
						BufferedReader streamReader = new BufferedReader( new InputStreamReader( connection.getInputStream() ) );
						String line;
						while( ( line = streamReader.readLine() ) != null )
						{
							query.append( line );
						}
						JSONObject json = JSONObject.fromObject( query.toString() );
						JSONObject response = (JSONObject) json.get( "responseData" );
						// A missing or JSON-null responseData ends paging and keeps the results
						// gathered so far.
						if( response != null && !response.isNullObject() )
						{
							JSONArray theResults = (JSONArray) response.get( "results" );
							for( int i = 0; i < theResults.size(); ++i )
							{
								JSONObject resultData = theResults.getJSONObject( i );
								String url = resultData.getString( "url" );
								String title = resultData.getString( "titleNoFormatting" );
								String snippet = resultData.getString( "content" );
								results.add(
										new SearchResult(url, title, snippet)
										);
							}
						}
						else
							break;
					}
					else
						break;
				}
				else // use URP
				{
					String ajaxURL = Configuration.getInstance().getURPGoogleSearchURL( language ) + encodedquery;
					ajaxURL = ajaxURL.replace( "START", String.valueOf( lastStart ) );
					log2.info( "AJAXURL:" + ajaxURL );
					ajaxUrl = new URL( ajaxURL );
					URLConnection connection = null;
					// the proxy is not used in this branch
					connection = ajaxUrl.openConnection();
					// Unlike the other style, this request sends no Referer header.
					HttpURLConnection httpouc = (HttpURLConnection) connection;
					int status = httpouc.getResponseCode();
					log2.info( "STATUS:" + status );
					if( status == HttpURLConnection.HTTP_OK )
					{
						InputStreamReader isr = new InputStreamReader( connection.getInputStream() );
						if( connection != null )
						{
							BufferedReader input = new BufferedReader( isr );
							String url = "";
							String title = "";
							String snippet = "";
							String line;
							while( ( line = input.readLine() ) != null )
							{
								String str = line.trim();
								// Lines starting with UE, TNB and SNB set the current url, title
								// and snippet; a line starting with </R> adds a result from the
								// latest values, so a result lacking a tag keeps the previous
								// result's value.
								if( str.startsWith( "</R>" ) )
								{
									results.add(
											new SearchResult( url, title, snippet )
											);
								}
								if( str.startsWith( "<UE>" ) )
									url = str.replace( "<UE>", "" ).replace( "</UE>", "" );
								if( str.startsWith( "<TNB>" ) )
									title = str.replace( "<TNB>", "" ).replace( "</TNB>", "" );
								if( str.startsWith( "<SNB>" ) )
									snippet = str.replace( "<SNB>", "" ).replace( "</SNB>", "" );
							}
						}
						else
							break;
					}
					else
						break;
				}
				// A page that adds nothing ends the loop; otherwise the offset advances, e.g.
				// pages of 8 give offsets 0, 8, 16 and so on until 104.
				if( results.size() == lastStart )
					break;
				lastStart = results.size();
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
			// Results from earlier pages are dropped here too, so callers see null for any
			// failure.
			return null;
		}
		return results;
	}
}
