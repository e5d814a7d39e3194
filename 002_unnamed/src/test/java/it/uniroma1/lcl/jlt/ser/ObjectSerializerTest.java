package it.uniroma1.lcl.jlt.ser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import it.uniroma1.lcl.jlt.Configuration;

import java.io.File;

import org.junit.Test;

/** Objects stored under the configuration's jlt.ser.dir, one folder for each id and class. */
public class ObjectSerializerTest {

	@Test
	public void aSavedObjectLoadsBackAndAFailedSaveThrows() throws Exception {
		ObjectSerializer<String> serializer = new ObjectSerializer<String>("java.lang.String", "saved",
				ObjectSerializer.Indexing.NO, false);
		serializer.saveToSER("a string");
		assertEquals("a string", serializer.loadFromSER());

		// a file where the store folder would be
		File store = new File(Configuration.getInstance().getSerializationDir(), "blocked@java.lang.String/store");
		store.getParentFile().mkdirs();
		store.createNewFile();
		try {
			assertThrows(RuntimeException.class, () -> new ObjectSerializer<String>("java.lang.String", "blocked",
					ObjectSerializer.Indexing.NO, false).saveToSER("lost"));
		} finally {
			store.delete();
		}
	}
}
