package bratano.isawyoumobile.domain.model.logger

/**
 * One log line: the fixed fields first, then each extra key and value in the order added.
 */
class DebugLog(
    private val tag: String,
    private val platform: String,
    private val userId: Int?,
    private val timeStamp: String
) {
    private val extraData = mutableListOf<Pair<String, String>>()

    /**
     * Returns this for chaining. A repeated key is kept twice, not replaced.
     */
    fun addExtraData(key: String, value: String): DebugLog {
        extraData.add(key to value)
        return this
    }

    /**
     * Example: tag A, platform android, a null user id and stamp T give "tag=A; platform=android;
     * userId=null; timeStamp=T".
     */
    fun convertToString(): String =
        (listOf("tag" to tag, "platform" to platform, "userId" to userId.toString(), "timeStamp" to timeStamp) + extraData)
            .joinToString("; ") { (key, value) -> "$key=$value" }
}
