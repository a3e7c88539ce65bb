/*
 * Fetches a lesson's student comments on the view-model scope and publishes them as a list,
 * toggling the base class's progress and toast values around the call.
 */
package cn.galsalor.liveroom.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.evaluate.getErrorMessage
import cn.galsalor.component.basic.BaseViewModel
import cn.galsalor.control.schoolControllerSuspend
import cn.galsalor.entity.StudentCommentInfo
import kotlinx.coroutines.launch

/**
 * Loads the students of a lesson with their current stars and comments for EvaluateStudentFragment.
 */
class EvaluateViewModel(application: Application) : BaseViewModel(application) {

    val studentList = MutableLiveData<List<StudentCommentInfo>>()

    /** A failed load shows the server's error text and leaves the list unchanged. */
    fun loadStudentList(schoolId: Long, courseId: Long, lessonId: Long) {
        progress.value = true
        viewModelScope.launch {
            val result = schoolControllerSuspend { getStudentComment(schoolId, lessonId) }
            // Progress is cleared before branching, so the spinner stops on both success and
            // failure.
            progress.value = false
            if (result != null && result.isSuccess) {
                // A successful reply with no data still publishes an empty list.
                studentList.value = result.data?.result?.values?.toList() ?: emptyList()
            } else {
                // A null result carries no code, so -1 is passed for the error text.
                toast.value = getErrorMessage(getApplication(), result?.result ?: -1)
            }
        }
    }
}
