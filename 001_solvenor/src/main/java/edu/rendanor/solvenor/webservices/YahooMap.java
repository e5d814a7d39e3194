/*
 * Builds an HTML page that loads the Yahoo! Maps AJAX script, centres a map and adds one marker
 * for each located affiliation, then writes it to yahoomap.html in the given folder; a separate
 * helper opens a URL in the system browser.
 */
package edu.rendanor.solvenor.webservices;

import edu.rendanor.solvenor.data.isi.Affiliation;

import com.centerkey.utils.BareBonesBrowserLaunch;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

/**
 * Thematic maps: a page for the Yahoo! Maps AJAX API with a marker for each located affiliation.
 */
public class YahooMap {

	/**
	 * Writes homePath/yahoomap.html: a map of width x height pixels centred on latitude and
	 * longitude at the given zoom level (1 street, 16 world), one marker an affiliation.
	 */
	public static void createAJAXMapHTML(Vector<Affiliation> affiliations, int width, int height,
			double latitude, double longitude, int zoom, String homePath) {
		StringBuffer buf = new StringBuffer();
		buf.append("<html>\n<head>\n<title>SolveNor: Thematic Map</title>\n")
				.append("<script type=\"text/javascript\" src=\"http://api.maps.yahoo.com/ajaxymap?v=3.8&amp;appid=YahooDemo\"></script>\n")
				.append("<style type=\"text/css\">#map{width:").append(width).append("px;height:").append(height)
				.append("px;}</style>\n</head>\n<body>\n<div id=\"map\"></div>\n<script type=\"text/javascript\">\n")
				.append("var map = new YMap(document.getElementById('map'));\n")
				.append("map.addTypeControl();\nmap.addZoomLong();\n")
				.append("map.drawZoomAndCenter(new YGeoPoint(").append(latitude).append(", ").append(longitude)
				.append("), ").append(zoom).append(");\n");
		// n numbers the markers m1, m2 and so on in the script, and it is also the count reported
		// once the file is saved.
		int n = 0;
		if (affiliations != null) {
			for (Affiliation a : affiliations) {
				// Affiliations that are not located are skipped, so they add no marker and do not
				// advance n.
				if (a.isLocated()) {
					n++;
					// The label is XML-escaped for the page and then its single quotes are
					// backslash-escaped, since it sits inside a single-quoted script string.
					buf.append("var m").append(n).append(" = new YMarker(new YGeoPoint(").append(a.getLatitude())
							.append(", ").append(a.getLongitude()).append("));\n")
							.append("m").append(n).append(".addAutoExpand('")
							.append(Affiliation.xml(a.getInstitution() + ", " + a.getCountry()).replace("'", "\\'"))
							.append("');\nmap.addOverlay(m").append(n).append(");\n");
				}
			}
		}
		buf.append("</script>\n</body>\n</html>\n");
		// An existing file of that name is overwritten; a write failure only prints a message.
		File f = new File(homePath, "yahoomap.html");
		try {
			BufferedWriter bw = new BufferedWriter(new FileWriter(f));
			bw.write(buf.toString());
			bw.close();
			System.err.println("Saved " + f + " (" + n + " markers)");
		} catch (IOException e) {
			System.err.println("YahooMap: " + e.getMessage());
		}
	}

	public static void openNewBrowserWindow(URL url) {
		// Hands the URL's text form to BareBonesBrowserLaunch to show in the default browser.
		BareBonesBrowserLaunch.openURL(url.toString());
	}
}
