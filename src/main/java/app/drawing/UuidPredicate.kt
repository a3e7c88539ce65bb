/*
 * Matches items whose header id, converted by bytesToUuid, equals the given UUID; any input that
 * is not an EeoEdbItemHeader throws on the cast.
 */
package app.drawing

import app.evaluate.bytesToUuid
import app.question.excel.EeoEdbItemHeader
import java.util.UUID
import java.util.function.Predicate

class UuidPredicate<T>(val uuid: UUID) : Predicate<Any> {
    override fun test(o: Any): Boolean {
        val itemHeader:EeoEdbItemHeader = o as EeoEdbItemHeader
        return bytesToUuid(itemHeader.itemId) == uuid
    }
}
