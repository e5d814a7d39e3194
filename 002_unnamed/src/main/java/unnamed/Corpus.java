package unnamed;

/**
 * Available corpora, each flagged as a collocation corpus or as a SemEval dataset
 */
public enum Corpus 
{
	/**
	 * The two flags are exclusive: each corpus is either a collocation corpus or a SemEval
	 * dataset.
	 */
	WEBCO(true, false),
	UKWACCO(true, false),
	WIKICO(true, false),
	SEMEVAL10_TRAIN(false, true),
	SEMEVAL10_TEST(false, true),
	SEMEVAL07_TRAIN(false, true),
	SEMEVAL07_TEST(false, true),
	AOLCO(true, false);
	
	private boolean collocs = false;
	private boolean semeval = false;
	
	public final boolean isCollocs()
	{
		return collocs;
	}
	
	public final boolean isSemeval()
	{
		return semeval;
	}

	Corpus (boolean collocs, boolean semeval)
	{
		this.collocs = collocs;
		this.semeval = semeval;
	}
}
