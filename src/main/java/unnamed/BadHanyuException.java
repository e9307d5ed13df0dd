package unnamed;

/**
 * Thrown when the requested pinyin output options cannot be combined (tone marks with "v" or "u:").
 */
public class BadHanyuException extends Exception {

    public BadHanyuException(String message) {
        super(message);
    }
}
