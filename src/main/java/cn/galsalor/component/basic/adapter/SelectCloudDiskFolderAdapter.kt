/*
 * Binds cloud-disk folders to item_rc_folder rows for a folder picker. System folders
 * (isSystemFolder == 1) get a locked icon, the upload-time view is always hidden, and the divider
 * is hidden only on the first row.
 */
package cn.galsalor.component.basic.adapter

import cn.galsalor.component.basic.R
import cn.galsalor.entity.CloudFolder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SelectCloudDiskFolderAdapter(data: MutableList<CloudFolder>?) :
    BaseQuickAdapter<CloudFolder, BaseViewHolder>(R.layout.item_rc_folder, data) {

    override fun convert(
        holder: BaseViewHolder,
        item: CloudFolder
    ) {
        holder.setGone(R.id.line, holder.adapterPosition == 0)
        holder.setImageResource(
            R.id.iv_icon,
            if (item.isSystemFolder == 1) R.drawable.file_ic_locked_folder else R.drawable.file_ic_folder
        )
        holder.setText(R.id.tv_filename, item.folderName)
        holder.setGone(R.id.tv_uptime, true)
        // The two system folders stored under these Chinese names are shown with localized string
        // resources; any other name is shown as stored.
        if (item.isSystemFolder == 1 && item.folderName == "接收的文件") {
            holder.setText(R.id.tv_filename, context.getString(R.string.cm_received_files))
        }
        if (item.isSystemFolder == 1 && item.folderName == "发送的文件") {
            holder.setText(R.id.tv_filename, context.getString(R.string.cm_send_files))
        }
    }
}
