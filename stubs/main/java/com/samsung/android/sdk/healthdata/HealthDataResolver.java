/*
 * Stand-in for the Samsung Health SDK's HealthDataResolver: reads the records of one data type whose
 * time property plus its offset lies in the asked range, with the asked properties only. Reading a type
 * without the user's permission throws SecurityException, as the SDK does.
 */
package com.samsung.android.sdk.healthdata;

import android.content.ContentValues;
import android.os.Handler;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reads HealthDataStore's static in-memory records while holding the HealthDataStore class lock. A
 * read first checks the granted set, then keeps each record whose time plus offset lies within
 * start and end, both ends included. With no range set, the builder keeps every timed record but
 * copies no properties.
 */
public class HealthDataResolver {
  /**
   * The store and handler are ignored, and the result is built before read returns.
   */
  public HealthDataResolver(HealthDataStore store, Handler handler) {}

  public HealthResultHolder<ReadResult> read(ReadRequest request) {
    List<HealthData> found = new ArrayList<>();
    synchronized (HealthDataStore.class) {
      if (!HealthDataStore.granted.contains(request.dataType)) {
        throw new SecurityException("No read permission for " + request.dataType);
      }
      for (ContentValues record : HealthDataStore.records.getOrDefault(request.dataType, new ArrayList<>())) {
        Long time = record.getAsLong(request.timeProperty);
        Long offset = record.getAsLong(request.offsetProperty);
        if (time == null) {
          continue;
        }
        long localTime = time + (offset == null ? 0 : offset);
        if (localTime < request.start || localTime > request.end) {
          continue;
        }
        ContentValues values = new ContentValues();
        for (String property : request.properties) {
          if (record.containsKey(property)) {
            // Each copied property is stored as a string, whatever its type in the record.
            values.put(property, record.getAsString(property));
          }
        }
        found.add(new HealthData(values));
      }
    }
    return new HealthResultHolder<>(new ReadResult(found));
  }

  public static class ReadResult implements Iterable<HealthData> {
    private final List<HealthData> mData;

    ReadResult(List<HealthData> data) {
      mData = data;
    }

    @Override
    public Iterator<HealthData> iterator() {
      return mData.iterator();
    }
  }

  public static class ReadRequest {
    final String dataType;
    final String[] properties;
    final String timeProperty;
    final String offsetProperty;
    final long start;
    final long end;

    ReadRequest(Builder builder) {
      dataType = builder.dataType;
      properties = builder.properties;
      timeProperty = builder.timeProperty;
      offsetProperty = builder.offsetProperty;
      start = builder.start;
      end = builder.end;
    }

    public static class Builder {
      private String dataType;
      private String[] properties = new String[0];
      private String timeProperty;
      private String offsetProperty;
      private long start = Long.MIN_VALUE;
      private long end = Long.MAX_VALUE;

      public Builder setDataType(String type) {
        dataType = type;
        return this;
      }

      public Builder setProperties(String[] props) {
        properties = props;
        return this;
      }

      public Builder setLocalTimeRange(String startTimeProperty, String timeOffsetProperty, long startTime, long endTime) {
        timeProperty = startTimeProperty;
        offsetProperty = timeOffsetProperty;
        start = startTime;
        end = endTime;
        return this;
      }

      public ReadRequest build() {
        return new ReadRequest(this);
      }
    }
  }
}
