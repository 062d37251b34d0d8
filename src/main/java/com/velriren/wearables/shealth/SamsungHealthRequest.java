/*
 * Wraps one Samsung Health read for a single data type over a local time window and returns each
 * record's content values as strings in a JSON array.
 */
package com.velriren.wearables.shealth;

import static com.velriren.wearables.LXWearablesSyncModule.APP_TAG;

import android.util.Log;

import com.samsung.android.sdk.healthdata.HealthData;
import com.samsung.android.sdk.healthdata.HealthDataResolver;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;

public class SamsungHealthRequest {
  private HealthDataResolver.ReadRequest request;
  private String type;

  public SamsungHealthRequest(long start, long end, String type, ArrayList<String> properties) {
    // Appends to the caller's own list, so the list held in typesToSync grows with each
    // construction.
    properties.addAll(
      Arrays.asList(
        "datauuid",
        "start_time",
        "create_time",
        "update_time",
        "time_offset"
      )
    );

    String[] propertiesArray = new String[properties.size()];
    // Records are filtered by update_time, read as local time with time_offset.
    request = new HealthDataResolver.ReadRequest.Builder()
      .setDataType("com.samsung.health." + type)
      .setProperties(
        properties.toArray(propertiesArray)
      )
      .setLocalTimeRange("update_time", "time_offset", start, end)
      .build();

    this.type = type;
  }

  public JSONArray execute(HealthDataResolver resolver) {
    JSONArray data = new JSONArray();

    try {
      // await blocks; on SecurityException the array keeps the records already added.
      HealthDataResolver.ReadResult result = resolver.read(request).await();
      for (HealthData healthData : result) {
        String jsonString = healthData.getContentValues().toString();
        data.put(jsonString);
      }
    } catch (SecurityException e) {
      Log.w(
        APP_TAG,
        String.format("%s permission not granted", this.type)
      );
    }

    return data;
  }
}
