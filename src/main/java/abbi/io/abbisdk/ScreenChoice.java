package abbi.io.abbisdk;

/** A captured screen that the user chose. */
public class ScreenChoice extends Choice {
    public ScreenChoice(String id, String name) {
        super(id, name);
    }
}
