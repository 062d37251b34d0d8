/*
 * Connects to Samsung Health on demand and then either asks the user for read permissions or reads
 * the requested data types and returns them as JSON. Both public methods go through
 * connectAndPerformCallback. That method puts a new SDK store in mStore, connects it, and on
 * success runs the given callback with the store and the current activity; a failed connection
 * goes to onFailure instead. Each path disconnects the service once its work is done.
 */
package com.velriren.wearables.shealth;

import static com.velriren.wearables.LXWearablesSyncModule.APP_TAG;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableArray;
import com.velriren.wearables.AsyncHealthDataStore;
import com.velriren.wearables.LXDataSync;
import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult;
import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SamsungHealthDataStore extends AsyncHealthDataStore {
  /**
   * The single-type import makes HealthDataStore here the Samsung SDK class, not the base in
   * com.velriren.wearables; replaced on every connect.
   */
  protected HealthDataStore mStore;

  public SamsungHealthDataStore(LXDataSync.AndroidContext androidContext) {
    super(androidContext);
  }

  public SamsungHealthDataStore(LXDataSync.AndroidContext androidContext, LXDataSync.EHRContext ehrContext) {
    super(androidContext, ehrContext);
  }

  private void connectAndPerformCallback(Callback callback) {
    // Captured before connecting and possibly null.
    Activity currentActivity = this.androidContext.context.getCurrentActivity();

    HealthDataStore.ConnectionListener connectionListener = new HealthDataStore.ConnectionListener() {
      @Override
      public void onConnected() {
        Log.d(APP_TAG, "Samsung Health connected");
        callback.invoke(mStore, currentActivity);
      }

      @Override
      public void onConnectionFailed(HealthConnectionErrorResult error) {
        Log.e(APP_TAG, "Samsung Health failed to connect: " + error.getErrorCode());
        androidContext.onFailure.invoke();
      }

      @Override
      public void onDisconnected() {
        // A finishing activity stops the reconnect; any other disconnect reconnects the same
        // store.
        if (currentActivity != null && currentActivity.isFinishing()) {
          return;
        }

        mStore.connectService();
      }
    };

    mStore = new HealthDataStore(this.androidContext.context, connectionListener);
    mStore.connectService();
  }

  @Override
  public void requestPermissions(ReadableArray types) {
    connectAndPerformCallback(args -> {
      // args holds mStore and then the activity, as passed by onConnected.
      HealthDataStore healthDataStore = (HealthDataStore) args[0];
      Activity activity = (Activity) args[1];

      Set<HealthPermissionManager.PermissionKey> set = new HashSet<>();

      ArrayList<Object> converted = types.toArrayList();
      // Each name becomes a READ key, e.g. "step_count" becomes com.samsung.health.step_count; the
      // set drops duplicates.
      converted.forEach((type) ->
          set.add(
              new HealthPermissionManager.PermissionKey(
                  "com.samsung.health." + type,
                  HealthPermissionManager.PermissionType.READ
              )
          )
      );

      HealthPermissionManager pmsManager = new HealthPermissionManager(healthDataStore);
      // The result is not inspected: onSuccess fires with no arguments whatever was granted.
      pmsManager.requestPermissions(set, activity).setResultListener((result) -> {
        healthDataStore.disconnectService();
        this.androidContext.onSuccess.invoke();
      });
    });
  }

  @Override
  public void syncData() {
    connectAndPerformCallback(args -> {
      // Both bounds are shifted by the device's zone and DST offsets; e.g. at UTC+2 without DST,
      // epoch 0 becomes 7,200,000.
      long start = Date.toLocalEpochMilli(this.ehrContext.start);
      long end = Date.toLocalEpochMilli(this.ehrContext.end);

      HealthDataResolver resolver = new HealthDataResolver(mStore, null);
      // Each request blocks in await, so the reads run on their own thread.
      new Thread(() -> {
        try {
          Looper.prepare();
        } catch (Exception e) {
          // Handle exception: Looper.prepare() fails when called multiple
          // times from the same thread.
        }

        try {
          JSONObject payload = new JSONObject();
          // Each type's array goes under its own key, e.g. {"step_count":[...]}; a failed put is
          // logged and that type left out.
          this.ehrContext.typesToSync.forEach((type, properties) -> {
            // The SamsungHealthRequest creates a samsung health request with the given paramteres
            // This implementation does assume we will always need create_time and start_time
            // This implementation also auto adds the datauuid property to every query
            SamsungHealthRequest request = new SamsungHealthRequest(start, end, type, properties);

            try {
              // We execute the request, parse the samsung health data store response,  and write the result as a jsonString to the payload
              payload.put(type, request.execute(resolver));
            } catch (JSONException e) {
              Log.e(APP_TAG, String.format("Failed to add %s to payload", type));
            }
          });

          if (this.androidContext.onSuccess != null) {
            this.androidContext.onSuccess.invoke(payload.toString());
          }
        } catch (Exception e) {
          Log.e(APP_TAG, e.toString());
          this.androidContext.onFailure.invoke();
        } finally {
          // Closes the connection after both success and failure.
          mStore.disconnectService();
        }
      }).start();
    });
  }
}
