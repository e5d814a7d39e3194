/*
 * Enumerates two column names, each printing as a lowercase label through its own toString.
 */
package unnamed;

public enum ColumnName 
{
	WORD
	{
		@Override
		public final String toString ()
		{
			return "word";
		}
	},
	COUNT
	{
		@Override
		public final String toString ()
		{
			return "count";
		}
	};
	
	@Override
	public abstract String toString ();
}
