/*
 * Stand-in for the Samsung Health SDK's HealthDataStore, the connection to the device's health data.
 * The device's data lives here in memory: the host (driver and tests) puts records in with insert(),
 * and says with answerPermission() what the user answers when asked for a data type.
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

  private final ConnectionListener mListener;

  public interface ConnectionListener {
    void onConnected();

    void onConnectionFailed(HealthConnectionErrorResult error);

    void onDisconnected();
  }

  public HealthDataStore(Context context, ConnectionListener listener) {
    mListener = listener;
  }

  public void connectService() {
    new Handler(Looper.getMainLooper()).post(mListener::onConnected);
  }

  public void disconnectService() {}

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
  }
}
