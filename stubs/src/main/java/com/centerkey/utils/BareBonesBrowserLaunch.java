// Stand-in for the outside class com.centerkey.utils.BareBonesBrowserLaunch (no registry serves it):
// opens a URL in the system's browser through java.awt.Desktop where there is one.
package com.centerkey.utils;

import java.awt.Desktop;
import java.net.URI;

import javax.swing.JOptionPane;

public class BareBonesBrowserLaunch {

	public static void openURL(String url) {
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(url));
				return;
			}
			System.err.println("No browser to open " + url);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Error attempting to launch web browser:\n" + e.getLocalizedMessage());
		}
	}
}
