/*
 * Maps the schema's ID and Date custom scalars to the class names Apollo uses for them.
 */
package com.velriren.graphql.type

import com.apollographql.apollo.api.ScalarType

enum class CustomType(private val typeName: String, private val className: String) : ScalarType {
    ID("ID", "kotlin.String"),
    DATE("Date", "org.joda.time.DateTime");

    override fun typeName(): String = typeName

    override fun className(): String = className
}
