/*
 * Enumerates four count kinds, each overriding toString with a lowercase label. The abstract
 * toString forces every constant to supply its own text, such as co-occurrences for CO_OCCURR.
 */
package unnamed;

public enum CountKind 
{
	WORD1 
	{
		@Override
		public final String toString ()
		{
			return "word1";
		}
	},
	WORD2
	{
		@Override
		public final String toString ()
		{
			return "word2";
		}
	},
	DICE
	{
		@Override
		public final String toString ()
		{
			return "dice";
		}
	},
	CO_OCCURR
	{
		@Override
		public final String toString ()
		{
			return "co-occurrences";
		}
	};
	
	@Override
	public abstract String toString ();
}
