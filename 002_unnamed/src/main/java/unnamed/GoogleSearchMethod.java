/*
 * Selects which request style and response format GoogleSearch.doSearch uses.
 */
package unnamed;

public enum GoogleSearchMethod
{
	USE_URP,
	NO_URP;
}
