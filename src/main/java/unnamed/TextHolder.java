/*
 * ResultData implementation that carries one string fixed at construction.
 */
package unnamed;

public class TextHolder implements ResultData {

    String text;

    public TextHolder(String text) {
        super();
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
