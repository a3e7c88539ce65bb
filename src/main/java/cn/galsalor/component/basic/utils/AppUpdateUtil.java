/*
 * Decides how urgently the app should update and, when a dialog is warranted, turns the server's
 * UpgradeInfo into the JSON that UpdateAppManager consumes. goUpgrade and getUpdateNoShow share
 * one classification: the trimmed installed version name is compared with the compatible and
 * current versions to choose FORCED_UPGRADE, PROMPT_UPGRADE or CHECK_UPGRADE, unless the caller
 * passed a type. goUpgrade then lets generateJson refine or cancel the dialog using the forced and
 * prompt version-code lists, and starts UpdateAppManager with UpdateAppHttpUtil doing the
 * download.
 */
package cn.galsalor.component.basic.utils;

import android.app.Activity;
import android.text.TextUtils;

import cn.galsalor.common.util.JsonHelper;
import cn.galsalor.protocol.basic.UpgradeDownloadInfo;
import cn.galsalor.protocol.basic.UpgradeInfo;
import cn.galsalor.protocol.basic.UpgradeLiteInfo;
import cn.galsalor.utils.AppUtils;

import com.google.gson.JsonObject;

import com.vector.update_app.UpdateAppManager;

import java.util.List;

public class AppUpdateUtil  {

    /**
     * Returns the type actually used, which stays null when none was passed and the
     * compatible-version comparison returns null; the update starts only when generateJson yields
     * non-empty text.
     */
    public static String goUpgrade(Activity activity,  String channel,String updateType,UpgradeInfo info){
        String versionName = AppUtils.getVersionName(activity);
        if(!TextUtils.isEmpty(versionName)){
            versionName = versionName.substring(0,versionName.lastIndexOf("."));

        }
        //判断是否需要更新 升级，并且提升g升级类型
        if(TextUtils.isEmpty(updateType)) {
            // Classification runs only when no type was supplied: a comparison result other than
            // the local version gives FORCED_UPGRADE; otherwise the current-version comparison
            // gives CHECK_UPGRADE when it again returns the local version, and PROMPT_UPGRADE for
            // anything else, including null.
            String lowerVersion = AppUtils.INSTANCE.compareVersion(versionName, info.getCompatibleVersion());
            String upVersion = null;

            if (lowerVersion != null) {
                //1.兼容最低版本 2.当前版本 3.发布最新版本
                if (lowerVersion.equals(versionName)) {
                    upVersion = AppUtils.INSTANCE.compareVersion(versionName, info.getCurrentVersion());

                    if(upVersion != null && upVersion.equals(versionName)) {
                        //更新版本匹配错误，如果更新类型错误，但未达到最新版本 弹窗升级提示
                        updateType = "CHECK_UPGRADE";
                    }else{
                        updateType = "PROMPT_UPGRADE";
                    }
                }  else {
                    updateType = "FORCED_UPGRADE";
                }
            }
        }

        // generateJson returns an empty string when no dialog should appear, which skips the
        // builder below.
        String json = updateType == null ? "" : generateJson(activity, channel,updateType,info);
        if(!TextUtils.isEmpty(json)) {
            UpdateAppManager.Builder builder = new UpdateAppManager.Builder();
            builder.setActivity(activity);
            builder.setUpdateUrl(json);
            builder.setHttpManager(new UpdateAppHttpUtil());//这个必须设置，实现网络请求功能。
            builder.build().update();
        }
        return updateType;
    }

    /**
     * A single entry yields only its text; several entries yield each version and its text on
     * separate lines, e.g. 1.2/fix A and 1.3/fix B give four lines; an empty list yields an empty
     * string.
     */
    private static String buildUpdateLog(List<UpgradeLiteInfo> updateUogs){

        StringBuffer buffer = new StringBuffer();
        if(updateUogs.size() == 1){
            buffer.append(updateUogs.get(0).getUpgradeInfo());
        }else{
            for (int i = 0; i < updateUogs.size(); i++)
            {
                UpgradeLiteInfo updateUog = updateUogs.get(i);
                buffer.append(updateUog.getVersion()+"\n"+updateUog.getUpgradeInfo()+"\n");
            }
        }
        return buffer.toString();
    }
    /**
     * Returns an empty string when the upgrade address does not parse into UpgradeDownloadInfo;
     * constraint true marks the update as mandatory. An updateType matching none of the three
     * names still yields JSON, only without constraint and update_log.
     */
    public static String generateJson(Activity activity, String channel, String updateType, UpgradeInfo info){
        String updateFlag = "Yes";
        JsonObject json = null;
        UpgradeDownloadInfo downloadInfo = JsonHelper.jsonToObject(info.getUpgradeAddress(),UpgradeDownloadInfo.class);
        if(downloadInfo != null){
            json = new JsonObject();
            json.addProperty("update",updateFlag);
            json.addProperty("new_version",info.getCurrentVersion());
            String fileName = downloadInfo.getFileName();
            // channel must be non-null here; for google the file name gets a google_ prefix, e.g.
            // app.apk becomes google_app.apk, and this name is what UpdateAppHttpUtil.download
            // appends to the host.
            if(channel.equals("google"))
            {
                fileName = "google_"+fileName;
            }
            json.addProperty("apk_file_url",fileName);
            json.addProperty("channel",channel);
            json.addProperty("target_size","");
            json.addProperty("new_md5","b97bea014531123f94c3ba7b7afbaad2");

            json.addProperty("markets", JsonHelper.objectToJson(downloadInfo.getMarkets()));
            //判断更新类型，下载地址加入channel，markets
            if(updateType.equals("FORCED_UPGRADE")){
                //直接 更新
                json.addProperty("constraint",true);
                String updateUog = buildUpdateLog(info.getUpgradeInfos());
                json.addProperty("update_log",updateUog);

            }else if(updateType.equals("PROMPT_UPGRADE")){
                // A local version code found in the forced codes turns this prompt into a
                // mandatory update with the full changelog; otherwise the update is optional and
                // shows the single upgrade message, falling back to the full changelog when that
                // message is empty.
                int VersionCode = AppUtils.getAppVersionCode(activity);

                //hint 提示更新， 可跳过 ， 或直接提升更新
                if(downloadInfo.getForcedCodes().size() > 0 && downloadInfo.getForcedCodes().contains(VersionCode)){

                    //直接 更新
                    json.addProperty("constraint",true);
                    String updateUog = buildUpdateLog(info.getUpgradeInfos());
                    json.addProperty("update_log",updateUog);
                }else{
                    json.addProperty("constraint", false);
                    String updateUog = info.getUpgradeInfo();
                    //如果是非强制升级，强制升级需要提示 msg
                    if(TextUtils.isEmpty(updateUog)){
                        updateUog = buildUpdateLog(info.getUpgradeInfos());
                    }
                    json.addProperty("update_log",updateUog);
                }
            }else if(updateType.equals("CHECK_UPGRADE")){
                // For a check, forced codes take priority over prompt codes, and only a version
                // code found in one of the two lists produces a dialog.
                int VersionCode = AppUtils.getAppVersionCode(activity);

                //该版本更新 提示更新， 默认跳过
                if(downloadInfo.getForcedCodes().size() > 0 && downloadInfo.getForcedCodes().contains(VersionCode)){

                    //直接 更新
                    json.addProperty("constraint",true);
                    String updateUog = buildUpdateLog(info.getUpgradeInfos());
                    json.addProperty("update_log",updateUog);
                }else if(downloadInfo.getPromptCodes().size() > 0 && downloadInfo.getPromptCodes().contains(VersionCode)){
                    json.addProperty("constraint", false);
                    String updateUog = info.getUpgradeInfo();
                    if(TextUtils.isEmpty(updateUog)){
                        updateUog = buildUpdateLog(info.getUpgradeInfos());
                    }
                    //如果是非强制升级，强制升级需要提示 msg
                    json.addProperty("update_log",updateUog);
                }else{
                    return "";
                }

            }

        }else{
            return "";
        }
        return json.toString();
    }

    /**
     * 不分平台、应用商店，公用
     */
    public static String getUpdateNoShow(Activity activity, String updateType, UpgradeInfo info){
        // Repeats goUpgrade's classification without building JSON or starting an update, so the
        // type can be learned without showing anything.
        String versionName = AppUtils.getVersionName(activity);
        if(!TextUtils.isEmpty(versionName)){
            versionName = versionName.substring(0,versionName.lastIndexOf("."));

        }
        //判断是否需要更新 升级，并且提升升级类型
        if(TextUtils.isEmpty(updateType)) {
            String lowerVersion = AppUtils.INSTANCE.compareVersion(versionName, info.getCompatibleVersion());
            String upVersion = null;

            if (lowerVersion != null) {
                //1.兼容最低版本 2.当前版本 3.发布最新版本
                if (lowerVersion.equals(versionName)) {
                    upVersion = AppUtils.INSTANCE.compareVersion(versionName, info.getCurrentVersion());

                    if(upVersion != null && upVersion.equals(versionName)) {
                        //更新版本匹配错误，如果更新类型错误，但未达到最新版本 弹窗升级提示
                        updateType = "CHECK_UPGRADE";
                    }else{
                        updateType = "PROMPT_UPGRADE";
                    }
                }  else {
                    updateType = "FORCED_UPGRADE";
                }
            }
        }

        return updateType;

    }
}
