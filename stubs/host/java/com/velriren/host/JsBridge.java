/*
 * The JS side of the app, as the host plays it: calls a native module's @ReactMethod by name with JSON
 * arguments through the React Native stand-in, and hears what its promise, callbacks and events return.
 */
package com.velriren.host;

import android.app.Application;
import android.os.Looper;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Shadows;

public class JsBridge {
  public final List<String> events = new CopyOnWriteArrayList<>();
  public final ReactInstanceManager manager;
  public volatile Call lastCall;

  /** What JS got back from one call. */
  public static class Call {
    public volatile boolean settled;
    public volatile Object value;
    public volatile String rejectCode;
    public volatile String rejectMessage;
    public final List<String> callbacks = new CopyOnWriteArrayList<>();

    @Override
    public String toString() {
      StringBuilder out = new StringBuilder();
      if (rejectCode != null || rejectMessage != null) {
        out.append("rejected ").append(rejectCode).append(": ").append(rejectMessage);
      } else if (settled && callbacks.isEmpty()) {
        out.append("resolved ").append(toJs(value));
      }
      for (String callback : callbacks) {
        out.append(out.length() > 0 ? "\n" : "").append(callback);
      }
      return out.length() > 0 ? out.toString() : "returned";
    }
  }

  public JsBridge(Application application) {
    manager = ((ReactApplication) application).getReactNativeHost().getReactInstanceManager();
    manager.addJSEventListener((eventName, data) -> events.add(eventName + " " + toJs(data)));
    manager.createReactContext();
  }

  public Call call(String module, String method, String jsonArgs) throws Exception {
    Method target = manager.findMethod(module, method);
    JSONArray args = new JSONArray(jsonArgs == null || jsonArgs.trim().isEmpty() ? "[]" : jsonArgs);
    Call call = new Call();
    lastCall = call;
    Class<?>[] types = target.getParameterTypes();
    Object[] values = new Object[types.length];
    boolean answers = false;
    for (int i = 0, next = 0; i < types.length; i++) {
      if (types[i] == Promise.class) {
        values[i] = promise(call);
        answers = true;
      } else if (types[i] == Callback.class) {
        String name = "callback " + i;
        // Each call of this callback adds one more line to the Call and leaves it settled, unlike
        // React Native, where a callback from native code may be invoked only once and a second
        // invocation throws.
        values[i] = (Callback) callbackArgs -> {
          List<String> shown = new ArrayList<>();
          for (Object arg : callbackArgs) {
            shown.add(toJs(arg));
          }
          call.callbacks.add(name + " called with " + shown);
          call.settled = true;
        };
        answers = true;
      } else {
        values[i] = fromJson(types[i], args.opt(next++));
      }
    }
    try {
      manager.invoke(module, target, values);
    } catch (InvocationTargetException e) {
      throw (e.getCause() instanceof Exception) ? (Exception) e.getCause() : new RuntimeException(e.getCause());
    }
    settle(answers ? () -> call.settled : () -> false, answers ? 10000 : 500);
    return call;
  }

  private static Promise promise(Call call) {
    return new Promise() {
      // In this stub a later resolve or reject still writes into the Call, so a reject after a
      // resolve shows as rejected. In React Native, a promise ignores every call after the first
      // resolve or reject.
      @Override public void resolve(Object value) { call.value = value; call.settled = true; }

      @Override public void reject(String code, String message) { reject(code, message, null); }

      @Override public void reject(String code, Throwable throwable) { reject(code, null, throwable); }

      @Override
      public void reject(String code, String message, Throwable throwable) {
        call.rejectCode = code;
        call.rejectMessage = message != null || throwable == null ? message : throwable.getMessage();
        call.settled = true;
      }
    };
  }

  /** Runs the main looper until done says so or the time is up. */
  public static void settle(BooleanSupplier done, long timeoutMillis) {
    long end = System.currentTimeMillis() + timeoutMillis;
    while (true) {
      Shadows.shadowOf(Looper.getMainLooper()).idle();
      if (done.getAsBoolean() || System.currentTimeMillis() > end) {
        break;
      }
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        break;
      }
    }
    Shadows.shadowOf(Looper.getMainLooper()).idle();
  }

  @SuppressWarnings("unchecked")
  private static Object fromJson(Class<?> type, Object value) throws Exception {
    if (value == null || value == JSONObject.NULL) {
      return type == double.class ? 0.0 : type == int.class ? 0 : type == boolean.class ? false : null;
    }
    if (type == double.class || type == Double.class) return ((Number) value).doubleValue();
    if (type == int.class || type == Integer.class) return ((Number) value).intValue();
    if (type == boolean.class || type == Boolean.class) return value;
    if (type == ReadableMap.class) return Arguments.makeNativeMap((Map<String, Object>) plain(value));
    if (type == ReadableArray.class) return Arguments.makeNativeArray((List<Object>) plain(value));
    return value.toString();
  }

  private static Object plain(Object value) throws Exception {
    if (value instanceof JSONObject) {
      Map<String, Object> map = new TreeMap<>();
      JSONObject object = (JSONObject) value;
      for (java.util.Iterator<String> keys = object.keys(); keys.hasNext(); ) {
        String key = keys.next();
        map.put(key, plain(object.get(key)));
      }
      return map;
    }
    if (value instanceof JSONArray) {
      List<Object> list = new ArrayList<>();
      for (int i = 0; i < ((JSONArray) value).length(); i++) {
        list.add(plain(((JSONArray) value).get(i)));
      }
      return list;
    }
    return value == JSONObject.NULL ? null : value;
  }

  /** A value as JS sees it, written as JSON with the keys of maps in order. */
  public static String toJs(Object value) {
    if (value instanceof ReadableMap) return toJs(((ReadableMap) value).toHashMap());
    if (value instanceof ReadableArray) return toJs(((ReadableArray) value).toArrayList());
    if (value instanceof Map) {
      StringBuilder out = new StringBuilder("{");
      for (Map.Entry<?, ?> entry : new TreeMap<>((Map<?, ?>) value).entrySet()) {
        out.append(out.length() > 1 ? "," : "").append(JSONObject.quote(entry.getKey().toString()))
            .append(":").append(toJs(entry.getValue()));
      }
      return out.append("}").toString();
    }
    if (value instanceof Collection) {
      List<String> items = new ArrayList<>();
      for (Object item : (Collection<?>) value) {
        items.add(toJs(item));
      }
      return "[" + String.join(",", items) + "]";
    }
    if (value instanceof String) return JSONObject.quote((String) value);
    return String.valueOf(value);
  }
}
