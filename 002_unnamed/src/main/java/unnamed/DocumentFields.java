/*
 * Collects several string values per field name in a map, appending to each field's list in call
 * order, and prints every field as a name:values line.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DocumentFields 
{
	private Map<String, List<String>> fields = new HashMap<String, List<String>>();
	
	public final void addValues (String field, String[] values)
	{
		List<String> fieldValues;
		if ((fieldValues = fields.get(field)) == null)
		{
			fieldValues = new ArrayList<String>();
			fields.put(field, fieldValues);
		}
		for (String value : values)
			fieldValues.add(value);
	}
	
	public final String getFirstValue (String field)
	{
		// Throws NullPointerException for a field never added, and IndexOutOfBoundsException for a
		// field added only with an empty array.
		return fields.get(field).get(0);
	}
	
	@Override
	public final String toString ()
	{
		StringBuffer result = new StringBuffer();
		for (String field : fields.keySet())
			result.append(field + ":" + fields.get(field) + "\n");
		return result.toString();
	}
}
