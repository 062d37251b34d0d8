/*
 * Delivers each post, with its key and Bundle, synchronously on the posting thread to every
 * receiver subscribed under that key. One process-wide instance holds all subscriptions.
 */
package abbi.io.abbisdk;

import android.os.Bundle;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** The SDK's event bus: what is posted under a key reaches the receivers subscribed to that key. */
public class EventBus {
    private static final EventBus INSTANCE = new EventBus();
    private final Map<String, List<Receiver>> receivers = new ConcurrentHashMap<>();

    public interface Receiver {
        void onEvent(String key, Bundle bundle);
    }

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public void subscribe(String key, Receiver receiver) {
        // Copy-on-write lists let post iterate while another thread subscribes. A receiver
        // subscribed twice is called twice.
        receivers.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(receiver);
    }

    public void post(String key, Bundle bundle) {
        List<Receiver> subscribed = receivers.get(key);
        // Posting under a key that has no subscriber does nothing.
        if (subscribed != null) {
            for (Receiver receiver : subscribed) {
                receiver.onEvent(key, bundle);
            }
        }
    }
}
