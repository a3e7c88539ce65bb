/*
 * Maps collection-type strings to an enum; the outer class only nests that enum and holds no
 * state.
 */
package cn.galsalor.liveroom.entity

class CollectDataCompat(){
    enum class CollectType{
        SNAPSHOT,FEEDBACK,UNKNOWN;
        companion object {
            /**
             * Matching is exact and case-sensitive, so "snapshot" yields UNKNOWN, as does any
             * unlisted value.
             */
            fun parse(str: String):CollectType{
                return when(str){
                    "Snapshot" -> SNAPSHOT
                    "helpANDfeedback" -> FEEDBACK
                    else -> UNKNOWN
                }
            }
        }
    }
}
