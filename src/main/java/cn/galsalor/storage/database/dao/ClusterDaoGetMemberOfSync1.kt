/*
 * Singleton that returns every member row whose nickName or pinyin equals the empty string. or()
 * joins the two conditions, so a row with either field empty qualifies.
 */
package cn.galsalor.storage.database.dao

import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity
import cn.galsalor.storage.database.entity.cluster.ClusterMemberEntity_
import io.objectbox.Box

object ClusterDaoGetMemberOfSync1:Function1<Box<ClusterMemberEntity>, List<ClusterMemberEntity>>{
    override fun invoke(box: Box<ClusterMemberEntity>): List<ClusterMemberEntity> {
        val builder=box.query().apply {
            equal(ClusterMemberEntity_.nickName,"")
            or()
            equal(ClusterMemberEntity_.pinyin,"")
        }
        return builder.build().find()
    }
}
