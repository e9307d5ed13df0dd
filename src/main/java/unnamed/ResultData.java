package unnamed;

/**
 * A body held by a message or part: text, temp-file data, a multipart or a nested message.
 */
public interface ResultData {
}
