package unnamed;

import java.util.ArrayList;

/**
 * One chunk of a part download: base64 text lines, and success on the last chunk.
 */
public class ResultHolder2 {
    public ArrayList<String> items;
    public boolean success;
}
