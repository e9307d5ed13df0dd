package unnamed;

/**
 * An item of a multipart list (a body part).
 */
public interface ResultItem {
}
