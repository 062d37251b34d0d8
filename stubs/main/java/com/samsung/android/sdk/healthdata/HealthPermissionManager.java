/*
 * Stand-in for the Samsung Health SDK's HealthPermissionManager: a request grants each asked type that
 * the user (played by the host through HealthDataStore.answerPermission) allows.
 */
package com.samsung.android.sdk.healthdata;

import android.app.Activity;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Grants by data type alone and ignores READ or WRITE, so allowing a WRITE key also lets
 * HealthDataResolver read that type; a type with no recorded answer is denied.
 */
public class HealthPermissionManager {
  public enum PermissionType { READ, WRITE }

  public static class PermissionKey {
    private final String mDataType;
    private final PermissionType mPermissionType;

    public PermissionKey(String dataType, PermissionType permissionType) {
      mDataType = dataType;
      mPermissionType = permissionType;
    }

    public String getDataType() {
      return mDataType;
    }

    @Override
    public boolean equals(Object other) {
      return other instanceof PermissionKey && ((PermissionKey) other).mDataType.equals(mDataType)
          && ((PermissionKey) other).mPermissionType == mPermissionType;
    }

    @Override
    public int hashCode() {
      return Objects.hash(mDataType, mPermissionType);
    }
  }

  public static class PermissionResult {
    private final Map<PermissionKey, Boolean> mResultMap;

    PermissionResult(Map<PermissionKey, Boolean> resultMap) {
      mResultMap = resultMap;
    }
  }

  public HealthPermissionManager(HealthDataStore store) {}

  public HealthResultHolder<PermissionResult> requestPermissions(Set<PermissionKey> keys, Activity activity) {
    Map<PermissionKey, Boolean> result = new HashMap<>();
    synchronized (HealthDataStore.class) {
      for (PermissionKey key : keys) {
        boolean allowed = Boolean.TRUE.equals(HealthDataStore.userAnswers.get(key.getDataType()));
        if (allowed) {
          HealthDataStore.granted.add(key.getDataType());
        }
        result.put(key, allowed);
      }
    }
    return new HealthResultHolder<>(new PermissionResult(result));
  }
}
