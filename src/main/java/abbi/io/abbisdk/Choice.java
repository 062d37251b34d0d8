package abbi.io.abbisdk;

/** A captured item (screen or element) that the user chose. */
public abstract class Choice {
    private final String id;
    private final String name;

    protected Choice(String id, String name) {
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
