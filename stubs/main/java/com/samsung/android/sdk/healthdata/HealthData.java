/* Stand-in for the Samsung Health SDK's HealthData: one record's properties. */
package com.samsung.android.sdk.healthdata;

import android.content.ContentValues;

public class HealthData {
  private final ContentValues mValues;

  HealthData(ContentValues values) {
    mValues = values;
  }

  public ContentValues getContentValues() {
    return mValues;
  }
}
