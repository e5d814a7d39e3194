package edu.rendanor.solvenor.io;

import java.io.File;
import java.io.IOException;

import javax.swing.filechooser.FileSystemView;

/**
 * A file system view for file choosers that hands every call on to the platform's view.
 */
public class WindowsAltFileSystemView extends FileSystemView {
	private final FileSystemView fsv = FileSystemView.getFileSystemView();

	/**
	 * The only abstract method of FileSystemView; all other calls use the base class's own code.
	 */
	@Override
	public File createNewFolder(File containingDir) throws IOException {
		return fsv.createNewFolder(containingDir);
	}
}
