package cn.galsalor.entity

import android.os.Parcelable
import cn.galsalor.utils.AppUtils
import com.google.gson.TypeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SkinChatWindowConfig
constructor(
    @SerializedName("QuestionVisible")
    @JsonAdapter(QuestionVisibleAdapter::class)
    var questionVisible: Boolean = true,
    @SerializedName("EnableSnapshot")
    var enableSnapshot: Boolean = true,
    @SerializedName("MinTimespan")
    var minTimeSpan: Int = 0
) : Parcelable {
    // Runs after the constructor assigns parameters, so it overrides a passed-in true; values
    // read by Gson go through QuestionVisibleAdapter, other later assignments are not checked.
    init {
        // Questions are always hidden in meetings
        if (AppUtils.isMeeting()) {
            questionVisible = false
        }
    }
}

private class QuestionVisibleAdapter : TypeAdapter<Boolean>() {
    override fun write(out: JsonWriter, value: Boolean?) {
        out.value(value)
    }

    override fun read(reader: JsonReader): Boolean {
        val value = if (reader.peek() == JsonToken.STRING) reader.nextString().toBoolean() else reader.nextBoolean()
        // Questions are always hidden in meetings
        return value && !AppUtils.isMeeting()
    }
}
