/*
 * Builds a classroom launch configuration from Intent extras or a Bundle, returning null unless an
 * account and three ids are usable. Both parse overloads read the same keys with the same
 * defaults, so the two entry points give the same result for the same data. A missing boolean flag
 * reads as true, a missing orientation as 0, and deploy_env chooses the environment. All fields
 * stay mutable after construction.
 */
package cn.galsalor.classroom

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import cn.galsalor.classinsdk.support.DeployEnv

/**
 * 课堂的启动参数，解析采用约定的啊Key
 */
data class LaunchParam (
        var account:String,
        var schoolId:Long,
        var courseId:Long,
        var lessonId:Long,
        var nickname:String = "",
        var eva:Boolean,
        var soft:Boolean,
        var udp:Boolean,
        var orientation:Int,
        var deployEnv: DeployEnv){

    companion object {
        /**
         * Requires a non-empty, non-null account and strictly positive ids. A missing long extra
         * reads as 0, so it fails here.
         */
        private fun checkValid(account: String?, schoolId: Long, courseId: Long, lessonId: Long): Boolean {
            return !TextUtils.isEmpty(account) && schoolId > 0 && courseId > 0 && lessonId > 0
        }
        fun parse(data : Intent) : LaunchParam? {
            val account = data.getStringExtra("account")
            val schoolId = data.getLongExtra("schoolId", 0)
            val courseId = data.getLongExtra("courseId", 0)
            val lessonId = data.getLongExtra("lessonId", 0)
            val nickname = data.getStringExtra("nickname")
            val eva = data.getBooleanExtra("eva", true)
            val soft = data.getBooleanExtra("soft", true)
            val udp = data.getBooleanExtra("udp", true)
            val ori = data.getIntExtra("orientation", 0)
            // Only a nonzero value selects PRODUCTION: deploy_env of 1 or -1 gives PRODUCTION,
            // while 0 or a missing key gives DEVELOPMENT.
            val env = if(data.getIntExtra("deploy_env", 0) == 0) DeployEnv.DEVELOPMENT else DeployEnv.PRODUCTION
            // The non-null assertion on account cannot throw, because checkValid has already
            // rejected a null account. A null nickname becomes an empty string.
            return if (!checkValid(account, schoolId, courseId, lessonId)) null else LaunchParam(account!!, schoolId, courseId, lessonId, nickname ?: "", eva, soft, udp, ori, env)
        }

        /**
         * Same keys, defaults and validation as the Intent overload, read from a Bundle instead.
         */
        fun parse(data : Bundle) : LaunchParam? {
            val account = data.getString("account")
            val schoolId = data.getLong("schoolId", 0)
            val courseId = data.getLong("courseId", 0)
            val lessonId = data.getLong("lessonId", 0)
            val nickname = data.getString("nickname")
            val eva = data.getBoolean("eva", true)
            val soft = data.getBoolean("soft", true)
            val udp = data.getBoolean("udp", true)
            val ori = data.getInt("orientation", 0)
            val env = if(data.getInt("deploy_env", 0) == 0) DeployEnv.DEVELOPMENT else DeployEnv.PRODUCTION
            return if (!checkValid(account, schoolId, courseId, lessonId)) null else LaunchParam(account!!, schoolId, courseId, lessonId, nickname ?: "", eva, soft, udp, ori, env)
        }
    }
}
