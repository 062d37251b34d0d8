/*
 * Defines the GraphQL mutation that sends a FastCreationInput as the single variable "fast" and
 * reads back the created record's __typename, id, start and goalDuration. Apollo sends the query
 * document and the variables built from the constructor argument, then parses the response through
 * responseFieldMapper into Data, which reads its nested CreateFast. Marshallers run the same path
 * in reverse to write a Data back out. Each reader and writer locates its fields by position in a
 * companion RESPONSE_FIELDS array, so those arrays, the read and write order and the query text's
 * selection set must stay in step.
 */
package com.velriren.graphql

import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import com.velriren.graphql.type.CustomType
import com.velriren.graphql.type.FastCreationInput
import okio.Buffer
import okio.BufferedSource
import okio.ByteString
import org.joda.time.DateTime

/**
 * One instance both describes the request, through its variables, document and name, and parses
 * its own response.
 */
data class CreateFastMutation(
    val fast: FastCreationInput
) : Mutation<CreateFastMutation.Data, CreateFastMutation.Data, Operation.Variables> {
    override fun operationId(): String = OPERATION_ID

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun wrapData(data: Data?): Data? = data

    override fun name(): OperationName = OPERATION_NAME

    @Transient
    private val variables: Operation.Variables = object: Operation.Variables() {
        // The key "fast" must equal the $fast variable name declared in QUERY_DOCUMENT, or the
        // server receives no value for it.
        override fun valueMap(): Map<String, Any> = mutableMapOf<String, Any>().apply {
            put("fast", fast)
        }

        override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
            writer.writeObject("fast", fast.marshaller())
        }
    }

    override fun variables(): Operation.Variables = variables

    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { responseReader ->
        Data(responseReader)
    }

    override fun parse(source: BufferedSource): Response<Data> =
        parse(source, ScalarTypeAdapters.DEFAULT)

    override fun parse(byteString: ByteString): Response<Data> =
        parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * Every parse overload ends here; the parser reads the response through this operation's
     * responseFieldMapper to build Data.
     */
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    /**
     * The ByteString is copied into an okio Buffer so it can reuse the BufferedSource path.
     */
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        parse(Buffer().write(byteString), scalarTypeAdapters)

    override fun composeRequestBody(): ByteString =
        composeRequestBody(ScalarTypeAdapters.DEFAULT)

    /**
     * The defaults turn off automatic persisted queries and include the full query text in the
     * request body.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
        composeRequestBody(false, true, scalarTypeAdapters)

    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString = OperationRequestBodyComposer.compose(
        this, autoPersistQueries, withQueryDocument, scalarTypeAdapters
    )

    data class CreateFast(
        val __typename: String = "Fast",
        val id: String,
        val start: DateTime,
        val goalDuration: Double
    ) {
        // Writes the fields at the same RESPONSE_FIELDS indices that invoke reads, so a round trip
        // restores the same values.
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            // id and start are custom scalars, so their fields are cast to CustomTypeField. The
            // ScalarTypeAdapters in use then convert the Kotlin values, for example a DateTime for
            // start.
            writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
            writer.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField, start)
            writer.writeDouble(RESPONSE_FIELDS[3], goalDuration)
        }

        companion object {
            /**
             * Index 0 is __typename, 1 is id, 2 is start and 3 is goalDuration. All four are
             * declared with optional set to false.
             */
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
                ResponseField.forCustomType("start", "start", null, false, CustomType.DATE, null),
                ResponseField.forDouble("goalDuration", "goalDuration", null, false, null)
            )

            operator fun invoke(reader: ResponseReader): CreateFast {
                // Each read ends in !!, so a null or missing field throws a NullPointerException
                // instead of producing a partly filled object.
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                val id = reader.readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
                val start = reader.readCustomType<DateTime>(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField)!!
                val goalDuration = reader.readDouble(RESPONSE_FIELDS[3])!!
                return CreateFast(
                    __typename = __typename,
                    id = id,
                    start = start,
                    goalDuration = goalDuration
                )
            }

            fun Mapper(): ResponseFieldMapper<CreateFast> = ResponseFieldMapper { responseReader ->
                CreateFast(responseReader)
            }
        }
    }

    data class Data(
        val createFast: CreateFast
    ): Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeObject(RESPONSE_FIELDS[0], createFast.marshaller())
        }

        companion object {
            /**
             * The arguments map marks the field's fast argument as a Variable, so Apollo takes its
             * value from the operation variable named fast.
             */
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forObject(
                    "createFast",
                    "createFast",
                    mapOf<String, Any>(
                        "fast" to mapOf<String, Any>(
                            "kind" to "Variable",
                            "variableName" to "fast"
                        )
                    ),
                    false,
                    null
                )
            )

            operator fun invoke(reader: ResponseReader): Data {
                // The nested object is read with CreateFast's own invoke. A null createFast fails
                // at the !! below.
                val createFast = reader.readObject<CreateFast>(RESPONSE_FIELDS[0]) { responseReader ->
                    CreateFast(responseReader)
                }!!

                return Data(createFast = createFast)
            }

            fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { responseReader ->
                Data(responseReader)
            }
        }
    }

    companion object {
        const val OPERATION_ID = "1d1f0be2ee832e0c9edbcdb497c76f46feb26c50df3f09a69bf29d0f83df518c"

        /**
         * The query document is minified once, when the companion initializes, and queryDocument()
         * then returns the same string on every call.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
            """
          mutation CreateFast(${'$'}fast: FastCreationInput!) {
            createFast(fast:${'$'}fast) {
              __typename
              id
              start
              goalDuration
            }
          }
            """.trimIndent()
        )

        val OPERATION_NAME: OperationName = object : OperationName {
            // This name must match the operation name "CreateFast" in QUERY_DOCUMENT.
            override fun name(): String = "CreateFast"
        }
    }
}
