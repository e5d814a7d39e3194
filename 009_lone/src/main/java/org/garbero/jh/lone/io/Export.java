/*
 * Writes a DataSet in SVM-light text format: per document, an integer group label, one-based
 * feature:value pairs for every column, and a trailing comment with the document id. The File
 * overload opens the writer and closes it with try-with-resources.
 */
package org.garbero.jh.lone.io;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.TreeSet;

import org.garbero.jh.lone.data.DataSet;
import org.garbero.jh.lone.util.Id2Idx;
import org.garbero.jh.lone.util.Io;

public class Export
{
	public static void svmLight(File file, DataSet data)
	{
		try (PrintWriter w = Io.openWriter(file)) {
			svmLight(w, data);
		}
	}

	public static void svmLight(PrintWriter w, DataSet data)
	{
		// Group names are deduplicated and sorted by the TreeSet before indexing; e.g. groups [b,
		// a, b] give labels 1, 0, 1.
		final Id2Idx grps = Id2Idx.create(new ArrayList<>(new TreeSet<>(data.getGroups())));
		for (int docIdx = 0; docIdx < data.size(); docIdx++) {
			// The label is the index of the document's group among the sorted group names.
			final int grpIdx = grps.getIdx(data.getGroups().get(docIdx));
			w.format("%d ", grpIdx);
			for (int f=0; f<data.getFeats().size(); f++) {
				// Every column is written, zeros included, with indexes shifted to start at 1.
				w.format("%d:%f ", f+1, data.getMatrix().get(docIdx,f));
			}
			w.format("# docid=%s%n", data.getDocs().getId(docIdx));
		}
	}
}
