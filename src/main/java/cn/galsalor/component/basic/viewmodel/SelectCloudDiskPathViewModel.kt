/*
 * Backs a cloud-disk folder picker: it looks up the root folder for a source type, lists a
 * folder's subfolders into folderList, and creates folders. getUserRootFolderId stores the source
 * type in currentSourceType, so it should run before the other requests, which all map that shared
 * type through toCloudType. A result of 1 counts as success.
 */
package cn.galsalor.component.basic.viewmodel

import android.app.Application
import cn.galsalor.component.basic.BaseViewModel
import cn.galsalor.control.ControlFactory
import cn.galsalor.control.cloudDiskController
import cn.galsalor.entity.CloudFolder
import cn.galsalor.utils.AccountUtils
import cn.galsalor.utils.EyeOfGod
import androidx.lifecycle.MutableLiveData

class SelectCloudDiskPathViewModel(application: Application) : BaseViewModel(application){
    var folderList = MutableLiveData<List<CloudFolder>>()
    var cloudTopFolderId = MutableLiveData<Long>()
    var currentSourceType = CLOUD_TYPE_PPT

    fun createFolder(id: Long, folderName: String) {
        // If ControlFactory.mCloudDiskController is null, nothing is sent and no callback runs.
        ControlFactory.mCloudDiskController?.createFolder(AccountUtils.getCurrentLoginId(),id,folderName,toCloudType(currentSourceType)){
            if (it.result == 1) {
                // On success, the folder `id` is fetched again, so the new folder shows up in
                // folderList.
                getCloudDiskFolder(id)
            }else{
                // On failure, the result code goes out as a "resultCode" pair through
                // EyeOfGod.default, and folderList stays unchanged.
                EyeOfGod.default.fire(Pair("resultCode", it.result))
            }
        }
    }

    fun getCloudDiskFolder(folderId: Long) {
        ControlFactory.mCloudDiskController?.getFiles(AccountUtils.getCurrentLoginId(),folderId,toCloudType(currentSourceType)){
            if (it.result == 1) {
                it.data?.also {
                    // postValue lets this update come from a background callback.
                    folderList.postValue(it.folderList.toMutableList())
                }
            }
        }
    }

    fun getUserRootFolderId(id: Long,type: Int) {
        // This is saved before the request, so later createFolder and getCloudDiskFolder calls use
        // the same cloud type.
        currentSourceType = type
        cloudDiskController { controller ->
            controller.getRootFolderId(id,toCloudType(currentSourceType)){
                if (it.result == 1) {
                    it.data?.also {
                        cloudTopFolderId.setValue(it.folderId)
                    }
                }
            }
        }
    }

    companion object {
        const val CLOUD_TYPE_PPT = 502
        const val CLOUD_TYPE_HOMEWORK = 503
        const val CLOUD_TYPE_QUESTION = 504
        const val CLOUD_TYPE_TEST = 505
    }

    // Maps a source type to the cloud disk's folder type
    private fun toCloudType(sourceType: Int) : Int{
       // For example, CLOUD_TYPE_HOMEWORK (503) maps to 2, while CLOUD_TYPE_PPT (502) and
       // CLOUD_TYPE_TEST (505) both map to 1.
       return when(sourceType){
            CLOUD_TYPE_HOMEWORK->2
            CLOUD_TYPE_QUESTION->3
            else->1
        }
    }
}
