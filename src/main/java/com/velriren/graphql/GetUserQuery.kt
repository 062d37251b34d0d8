/*
 * Describes one GraphQL query that fetches a user by ID, plus the typed model its response is read
 * into and written back from. A caller builds the query with a user ID. composeRequestBody then
 * builds a request body from the query document, the operation ID and the variables, which are
 * serialized through an InputFieldMarshaller. On the way back, the parse overloads hand the bytes
 * to SimpleOperationResponseParser, which uses responseFieldMapper to read Data, which reads User,
 * which reads Fast. Each model class keeps a private RESPONSE_FIELDS array whose index order both
 * its reader and its marshaller depend on.
 */
package com.velriren.graphql

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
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
import okio.Buffer
import okio.BufferedSource
import okio.ByteString
import org.joda.time.DateTime

/**
 * The user ID is the only input, and because this is a data class, two queries with equal IDs
 * compare equal.
 */
data class GetUserQuery(
  val userId: String
) : Query<GetUserQuery.Data, GetUserQuery.Data, Operation.Variables> {

    companion object {
        /**
         * The minified GraphQL document, as returned by [Operation.queryDocument]
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
            "query GetUser(${'$'}userId: ID!) {\n  user(userId: ${'$'}userId) {\n    __typename\n    userId\n    isLifePlusSubscriber\n    fast {\n      __typename\n      id\n      start\n      goalDuration\n    }\n  }\n}"
        )

        /**
         * The unique query ID, as returned by [Operation.operationId]
         */
        const val OPERATION_ID: String = "f276af850621ade8cedc0c75423cdd25d7e865083f0af249f6dcaa607c83f470"

        /**
         * The name returned here matches the operation name "GetUser" declared in QUERY_DOCUMENT.
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "GetUser"
        }
    }

    override fun operationId(): String = OPERATION_ID

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun name(): OperationName = OPERATION_NAME

    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        // Returns a new mutable map on each call, keyed by the same name as the $userId variable
        // in QUERY_DOCUMENT.
        override fun valueMap(): MutableMap<String, Any?> {
            return mutableMapOf<String, Any?>(
                "userId" to userId
            )
        }

        // Writes userId as the ID custom scalar, so its encoding comes from the adapter that the
        // ScalarTypeAdapters in use at compose time holds for CustomType.ID.
        override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
            writer.writeCustom("userId", CustomType.ID, this@GetUserQuery.userId)
        }
    }

    override fun variables(): Operation.Variables = variables

    /**
     * Mirrors the fast selection; __typename defaults to "Fast", but invoke passes along whatever
     * value the response held.
     */
    data class Fast(
        val __typename: String = "Fast",
        val id: String,
        val start: DateTime,
        val goalDuration: Double
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller({ writer: ResponseWriter ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                // These casts hold only because indexes 1 and 2 were built with forCustomType;
                // reordering RESPONSE_FIELDS would make them throw ClassCastException at run time.
                writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
                writer.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField, start)
                writer.writeDouble(RESPONSE_FIELDS[3], goalDuration)
            })
        }

        companion object {
            /**
             * This order is the contract for both marshaller and invoke: 0 is __typename, 1 is id
             * (ID scalar), 2 is start (DATE scalar), and 3 is goalDuration. All four are declared
             * non-optional through the false argument.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forString("__typename", "__typename",
                    null, false, null), ResponseField.forCustomType("id", "id", null, false,
                    CustomType.ID, null), ResponseField.forCustomType("start", "start", null, false,
                    CustomType.DATE, null), ResponseField.forDouble("goalDuration", "goalDuration", null, false, null))

            fun Mapper(): ResponseFieldMapper<Fast> {
                return ResponseFieldMapper { reader ->
                    invoke(reader)
                }
            }

            /**
             * Reads the fields in index order; each !! throws if the reader yields null for that
             * field, so a missing required field fails the parse instead of producing a partial
             * Fast.
             */
            operator fun invoke(reader: ResponseReader): Fast {
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                val id: String = reader.readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
                // start becomes a DateTime only through the adapter registered for
                // CustomType.DATE.
                val start: DateTime = reader.readCustomType<DateTime>(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField)!!
                val goalDuration = reader.readDouble(RESPONSE_FIELDS[3])!!
                return Fast(__typename, id, start, goalDuration)
            }
        }
    }

    /**
     * Mirrors the user selection; fast is nullable, matching its optional field below, so a user
     * without a fast holds null.
     */
    data class User(
        val __typename: String = "User",
        val userId: String,
        val isLifePlusSubscriber: Boolean,
        val fast: Fast?
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller({ writer: ResponseWriter ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                writer.writeString(RESPONSE_FIELDS[1], userId)
                writer.writeBoolean(RESPONSE_FIELDS[2], isLifePlusSubscriber)
                // A null fast passes a null marshaller, so the writer records fast as null.
                writer.writeObject(RESPONSE_FIELDS[3], fast?.marshaller())
            })
        }

        companion object {
            /**
             * Only index 3, fast, is marked optional (true); the first three are required and are
             * read with !! in invoke.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("userId", "userId", null, false, null),
                ResponseField.forBoolean("isLifePlusSubscriber", "isLifePlusSubscriber", null, false, null),
                ResponseField.forObject("fast", "fast", null,
                    true, null))

            fun Mapper(): ResponseFieldMapper<User> {
                return ResponseFieldMapper { reader -> invoke(reader) }
            }

            operator fun invoke(reader: ResponseReader): User {
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                val userId = reader.readString(RESPONSE_FIELDS[1])!!
                val isLifePlusSubscriber = reader.readBoolean(RESPONSE_FIELDS[2])!!
                // Delegates to Fast's invoke for the nested object; the lambda's reader parameter
                // shadows the outer one, and the result may be null, which the nullable fast field
                // accepts.
                val fast = reader.readObject<Fast>(
                    RESPONSE_FIELDS[3],
                    { reader -> Fast(reader) }
                )
                return User(__typename, userId, isLifePlusSubscriber, fast)
            }
        }
    }

    /**
     * This is the entry point the response parser uses to turn a response's data object into Data.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> {
        return Data.Mapper()
    }

    /**
     * Returns the generated [Data] unchanged.
     * @param data the generated [Data]
     * @return the same data
     */
    override fun wrapData(data: GetUserQuery.Data?): GetUserQuery.Data? {
        return data
    }

    /**
     * The parse overloads all funnel into the BufferedSource version with explicit adapters; calls
     * without adapters use ScalarTypeAdapters.DEFAULT.
     */
    override fun parse(source: BufferedSource): Response<Data> {
        val scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
        return parse(source, scalarTypeAdapters)
    }

    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> {
        return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)
    }

    override fun parse(byteString: ByteString): Response<Data> {
        return parse(byteString, ScalarTypeAdapters.DEFAULT)
    }

    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> {
        // The ByteString is written into a fresh okio Buffer so it can be read as a
        // BufferedSource.
        return parse(Buffer().write(byteString), scalarTypeAdapters)
    }

    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString {
        // By default autoPersistQueries is false and withQueryDocument is true, so the full
        // document is sent along with the variables.
        return OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)
    }

    override fun composeRequestBody(): ByteString {
        return composeRequestBody(ScalarTypeAdapters.DEFAULT)
    }

    override fun composeRequestBody(autoPersistQueries: Boolean,
                                    withQueryDocument: Boolean,
                                    scalarTypeAdapters: ScalarTypeAdapters): ByteString {
        return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)
    }

    /**
     * Data is the response root; user is nullable, so a response whose user is null parses to
     * Data(null) instead of failing.
     */
    data class Data(
        val user: User?
    ) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller({ writer: ResponseWriter -> writer.writeObject(RESPONSE_FIELDS[0], user?.marshaller()) })
        }

        companion object {
            /**
             * The arguments map binds the user field's userId argument to the userId variable
             * rather than to a literal value; the field is optional (true).
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forObject("user", "user", mapOf<String, Any>(
                    "userId" to mapOf<String, Any>(
                        "kind" to "Variable",
                        "variableName" to "userId")),
                    true, null))

            fun Mapper(): ResponseFieldMapper<Data> {
                return ResponseFieldMapper { reader -> invoke(reader) }
            }

            /**
             * This root reader reads the user object and delegates to User's invoke, which in turn
             * delegates to Fast's.
             */
            operator fun invoke(reader: ResponseReader): Data {
                return Data(reader.readObject<User>(RESPONSE_FIELDS[0]) { reader ->
                    User(reader)
                })
            }
        }

    }
}
