/*
 * Applies owner, display name and three avatar sizes, held in shared Ref boxes, to a
 * ClusterEntity. Because the boxes are read only inside invoke, values that surrounding code fills
 * in after construction still reach the entity.
 */
package cn.galsalor.control

import cn.galsalor.protocol.account.UserProfileResponse
import cn.galsalor.storage.database.entity.cluster.ClusterEntity
import cn.galsalor.utils.AppUtils
import kotlin.jvm.internal.Ref

/**
 * Each Ref is read for its current element at invoke time, not copied when the object is built.
 */
internal class UserGeneralInfoClusterApply(
        private val ownerUid: Ref.LongRef,
        private val name: Ref.ObjectRef<String?>,
        private val large: Ref.ObjectRef<String?>,
        private val middle: Ref.ObjectRef<String?>,
        private val small: Ref.ObjectRef<String?>,
        controller: ClusterController,
        profile: UserProfileResponse) :
        (ClusterEntity) -> Unit {
    override fun invoke(entity: ClusterEntity) {
        entity.ownerUid = ownerUid.element
        // A null name is stored as an empty string, while toPinyin below receives the raw,
        // possibly null, value.
        entity.name = name.element.orEmpty()
        entity.pinyin = AppUtils.toPinyin(name.element)
        // The three avatar fields are copied as they are and may be null.
        entity.large = large.element
        entity.middle = middle.element
        entity.small = small.element
    }
}
