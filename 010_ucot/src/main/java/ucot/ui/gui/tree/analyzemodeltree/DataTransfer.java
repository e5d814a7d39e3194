/*
 * Wraps a tree node as a Transferable: getTransferData returns the node for any flavor asked,
 * while no flavors are advertised and every flavor is reported unsupported.
 */
package ucot.ui.gui.tree.analyzemodeltree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class DataTransfer implements Transferable{

	Object node;
	
	public DataTransfer(Object node){
		this.node=node;
	}
	
	public Object getTransferData(DataFlavor arg0) throws UnsupportedFlavorException,
			IOException {
		return node;
	}

	public DataFlavor[] getTransferDataFlavors() {
		return null;
	}

	public boolean isDataFlavorSupported(DataFlavor arg0) {
		return false;
	}

}
