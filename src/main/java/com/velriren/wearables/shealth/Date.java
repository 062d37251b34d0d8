package com.velriren.wearables.shealth;

import java.time.Instant;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class Date {
  /**
   * Shifts UTC milliseconds by the device zone's raw and DST offsets. For example, instant 0 in a
   * zone at UTC+1 with no DST gives 3,600,000.
   */
  public static long toLocalEpochMilli(Instant instant) {
    // Milliseconds since the epoch
    long result = instant.toEpochMilli();

    Calendar c = new GregorianCalendar();
    c.setTimeInMillis(result);

    // Try to correct for DST and ZONE offsets that most zones have
    result += c.get(Calendar.DST_OFFSET);
    result += c.get(Calendar.ZONE_OFFSET);

    return result;
  }
}
