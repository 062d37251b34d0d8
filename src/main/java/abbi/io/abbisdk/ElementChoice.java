package abbi.io.abbisdk;

/** A captured element that the user chose. */
public class ElementChoice extends Choice {
    public ElementChoice(String id, String name) {
        super(id, name);
    }
}
