package abbi.io.abbisdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Where screens register the slots of the icons that they show, by icon key. */
public class BitmapRegistry {
    private static final BitmapRegistry INSTANCE = new BitmapRegistry();
    private final Map<String, BitmapSlot> slots = new ConcurrentHashMap<>();

    public static BitmapRegistry getInstance() {
        return INSTANCE;
    }

    public void register(String key, BitmapSlot slot) {
        slots.put(key, slot);
    }
}
