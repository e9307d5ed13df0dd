package unnamed;

/**
 * Holds a single int value (the total size announced for a part download).
 */
public class IntHolder {
    public int value;
}
