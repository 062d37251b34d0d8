/*
 * Formats epoch-millisecond timestamps with Joda patterns and converts GraphQL date values to and
 * from Joda DateTime for Apollo.
 */
package com.velriren.mobile.widget.data.util

import com.apollographql.apollo.api.CustomTypeAdapter
import com.apollographql.apollo.api.CustomTypeValue
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

object DateUtil {

    const val FASTING_WIDGET_TIME_FORMAT = "EEE MMM dd, hh:mmaa"

    fun format(timestamp: Long, format: String): String {
        // The timestamp is read as milliseconds and shown in the device's default time zone.
        val time = DateTime(timestamp)
        return DateTimeFormat.forPattern(format).print(time)
    }

    val dateAdapter: CustomTypeAdapter<DateTime> = object : CustomTypeAdapter<DateTime> {
        // Decoding parses the value's string form as ISO-8601, and encoding writes
        // DateTime.toString(), which is also ISO-8601.
        override fun decode(value: CustomTypeValue<*>): DateTime = DateTime(value.value.toString())
        override fun encode(value: DateTime): CustomTypeValue<*> = CustomTypeValue.GraphQLString(value.toString())
    }
}
