package abbi.io.abbisdk;

/** A captured element that the user chose. */
public class ElementChoice {
    private final String id;
    private final String name;

    public ElementChoice(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return name + " (" + id + ")";
    }
}
