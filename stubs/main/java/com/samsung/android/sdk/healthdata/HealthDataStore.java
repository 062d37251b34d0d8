/*
 * Stand-in for the Samsung Health SDK's HealthDataStore, the connection to the device's health data.
 * The device's data lives here in memory: the host (driver and tests) puts records in with insert(),
 * and says with answerPermission() what the user answers when asked for a data type, and with
 * setAvailable() whether Samsung Health can be connected to; openConnections() counts the open connections.
 */
package com.samsung.android.sdk.healthdata;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HealthDataStore {
  static final Map<String, List<ContentValues>> records = new HashMap<>();
  static final Map<String, Boolean> userAnswers = new HashMap<>();
  static final Set<String> granted = new HashSet<>();
  private static boolean sAvailable = true;
  private static int sOpenConnections;

  private final ConnectionListener mListener;
  private boolean mConnected;

  public interface ConnectionListener {
    void onConnected();

    void onConnectionFailed(HealthConnectionErrorResult error);

    void onDisconnected();
  }

  public HealthDataStore(Context context, ConnectionListener listener) {
    mListener = listener;
  }

  public void connectService() {
    new Handler(Looper.getMainLooper()).post(() -> {
      boolean connected;
      synchronized (HealthDataStore.class) {
        if (sAvailable && !mConnected) {
          mConnected = true;
          sOpenConnections++;
        }
        connected = mConnected;
      }
      if (connected) {
        mListener.onConnected();
      } else {
        // 2: Samsung Health is not installed
        mListener.onConnectionFailed(new HealthConnectionErrorResult(2));
      }
    });
  }

  public void disconnectService() {
    synchronized (HealthDataStore.class) {
      if (mConnected) {
        mConnected = false;
        sOpenConnections--;
      }
    }
  }

  public static synchronized void setAvailable(boolean available) {
    sAvailable = available;
  }

  public static synchronized int openConnections() {
    return sOpenConnections;
  }

  public static synchronized void insert(String dataType, ContentValues record) {
    records.computeIfAbsent(dataType, type -> new ArrayList<>()).add(record);
  }

  public static synchronized void answerPermission(String dataType, boolean allow) {
    userAnswers.put(dataType, allow);
  }

  public static synchronized void reset() {
    records.clear();
    userAnswers.clear();
    granted.clear();
    sAvailable = true;
    sOpenConnections = 0;
  }
}
