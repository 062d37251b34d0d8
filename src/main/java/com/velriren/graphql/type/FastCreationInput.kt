/*
 * A GraphQL input written by Apollo: goalDuration as a double, and start through the Date scalar.
 * The adapter registered for that scalar must convert the DateTime.
 */
package com.velriren.graphql.type

import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import org.joda.time.DateTime

data class FastCreationInput(
    val goalDuration: Double,
    val start: DateTime
) : InputType {
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
        writer.writeDouble("goalDuration", goalDuration)
        writer.writeCustom("start", CustomType.DATE, start)
    }
}
