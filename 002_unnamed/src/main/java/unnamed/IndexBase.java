package unnamed;

/**
 * Base of the indexes over stored documents.
 */
public abstract class IndexBase {
}
