/*
 * Gson fills these nullable fields from the JSON keys in SerializedName. Both levels default to
 * null, so a missing question or field stays null, and askTime is kept as a raw string without
 * parsing.
 */
package cn.galsalor.entity

import com.google.gson.annotations.SerializedName

/**
 * The answer sheet of one help request (api getQuestionInfo / answerQuestion): the question as the
 * student asked it and when. Not the question palette of the board (liveroom.entity.molepalettes).
 */
data class QuestionInfo(
    @SerializedName("question")
    var question: Question? = null
) {
    data class Question(
        @SerializedName("questionInfo")
        var questionInfo: String? = null,
        @SerializedName("askTime")
        var askTime: String? = null
    )
}
