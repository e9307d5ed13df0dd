package unnamed;

/**
 * Failure carries only a message; success carries a result flag and output text.
 */
public interface ResultCallback2 {
    public abstract void onFailure(String errMsg);

    public abstract void onResult(boolean result, String output);
}
