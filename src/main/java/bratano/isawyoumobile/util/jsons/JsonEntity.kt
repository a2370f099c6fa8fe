/*
 * Edits and reads flat JSON objects as raw text, scanning for a quoted key and the next comma or
 * closing brace. It never parses the JSON. Each change replaces the stored string and returns the
 * same instance, so calls can be chained.
 */
package bratano.isawyoumobile.util.jsons

/**
 * Quick and dirty work with untyped json entity
 * @property value serialized json
 */
class JsonEntity(
    value: String
) {

    var value: String = value
        private set

    /**
     * For {"a":1,"b":2} and key "a", the key starts at 1 and the scan stops at the comma at 6. The
     * entry follows '{', so the end moves to 7, which removes the comma too and leaves {"b":2}.
     */
    fun removeSimpleKey(key: String): JsonEntity {
        var keyIndex = value.indexOf("\"$key\"")

        if (keyIndex == -1) {
            return this
        }

        // Start just past the key and its two quotes, on the colon, then stop at the first ',' or
        // '}'.
        var currentIndex = keyIndex + key.length + 2

        while (currentIndex in value.indices) {
            if ((value[currentIndex] == ',')
                || (value[currentIndex] == '}')
            ) {
                break
            }

            currentIndex++
        }

        // These flags pick the comma to drop: the one after the entry, or for the last entry the
        // one before it.
        val noParentBrackets = value[keyIndex - 1] != '{' && value[currentIndex] != '}'
        val rightIsParentClosingBracket = value[keyIndex - 1] != '{' && value[currentIndex] == '}'
        val leftIsParentOpeningBracket = value[keyIndex - 1] == '{' && value[currentIndex] != '}'

        // Also remove the comma that separates the entry from its neighbour
        if (noParentBrackets || leftIsParentOpeningBracket) {
            currentIndex += 1
        } else if (rightIsParentClosingBracket) {
            keyIndex -= 1
        }

        this.value = value.removeRange(
            keyIndex,
            currentIndex
        )

        return this
    }

    /**
     * Gives the raw text up to the next ',' or '}', with quotes trimmed and a literal null turned
     * into Kotlin null.
     */
    fun get(key: String): String? {
        val keyIndex = value.indexOf("\"$key\"")

        if (keyIndex == -1) {
            return null
        }

        // Adding 3 skips both quotes and the colon, so for {"a":1} the value starts at index 5.
        val startIndex = keyIndex + key.length + 3
        var endIndex = keyIndex + key.length + 3

        while (endIndex in value.indices) {
            if ((value[endIndex] == ',')
                || (value[endIndex] == '}')
            ) {
                break
            }
            endIndex++
        }

        return value.substring(startIndex until endIndex)
            .trim('"')
            .takeIf { it != "null" }
    }

    /**
     * The value is always written as a JSON string. On {} this gives {"k":"v"}, and on a text with
     * no '{' nothing changes.
     */
    fun insertSimpleKeyAsFirst(key: String, value: String): JsonEntity {
        val jsonString = buildString {
            append("\"")
            append(key)
            append("\"")
            append(":")
            append("\"")
            append(value)
            append("\"")
            append(",")
        }

        val parentOpeningBracketIndex =
            this.value.indexOfFirst { char -> char == '{' }

        if (parentOpeningBracketIndex == -1) {
            return this
        }

        // An empty object takes the entry without its separating comma.
        val isEmptyObject = this.value.substring(parentOpeningBracketIndex + 1).trimStart().startsWith('}')
        val newValue = StringBuilder(this.value)
            .insert(parentOpeningBracketIndex + 1, if (isEmptyObject) jsonString.dropLast(1) else jsonString)
            .toString()

        this.value = newValue

        return this
    }
}
