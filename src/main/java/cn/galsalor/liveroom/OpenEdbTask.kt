/*
 * Closes the cloud window, reads fileId, fileUrl and fileName from the JSON and updates the
 * blackboard page. The three values also go to sendEdbInfo, but only when AppUtils.isClassIn is
 * true.
 */
package cn.galsalor.liveroom

import org.json.JSONException
import org.json.JSONObject

import cn.galsalor.utils.AppUtils

/**
 * 打开定制白板文件
 */
class OpenEdbTask(private val listener: CloudWindowListener, private val json: String?): Runnable {
    override fun run() {
        //关闭云盘
        listener.activity.cloudWindow?.closeWindow();
        try {
            // Malformed JSON or a missing key throws JSONException, which is logged with the raw
            // text instead of propagating.
            val edb = JSONObject(json)
            val fileId = edb.getString("fileId")
            val fileUrl = edb.getString("fileUrl")
            val fileName = edb.getString("fileName")
            listener.activity.blackBoardController?.updatePage(fileId, fileUrl)
            if (AppUtils.isClassIn()) {
                //发送信息
                CloudWindowListener.sendEdbInfo(listener, fileId, fileUrl, fileName);
            }
        } catch (e: JSONException) {
            listener.activity.logger.info("open edb error->$e edbJson = $json");
        }
    }
}
