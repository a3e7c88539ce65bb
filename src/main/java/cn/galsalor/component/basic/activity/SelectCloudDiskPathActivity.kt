/*
 * Lets the user browse a cloud-disk folder tree and returns the chosen folder id and path to the
 * caller. The view model first supplies a root folder id for the requested type, then the child
 * folder lists. Navigation state is folderPaths (an insertion-ordered map from folder id to a path
 * segment), together with currentFolderId and rootFolderId. Tapping a folder adds its segment and
 * loads its children. Back removes the current segment and falls back to the last remaining key.
 * OK and cancel both go through setResultAndFinish.
 */
package cn.galsalor.component.basic.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.galsalor.component.basic.BaseViewModel
import cn.galsalor.component.basic.R
import cn.galsalor.component.basic.adapter.SelectCloudDiskFolderAdapter
import cn.galsalor.component.basic.ext.setTitleCenter
import cn.galsalor.component.basic.viewmodel.SelectCloudDiskPathViewModel
import cn.galsalor.entity.CloudFolder
import cn.galsalor.utils.AccountUtils
import cn.galsalor.utils.AppUtils

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.input.getInputField
import com.afollestad.materialdialogs.input.input

import java.io.Serializable

class SelectCloudDiskPathActivity : AppCompatActivity() {
    /**
     * Keys run root-first in the order folders were opened; the root's value is the type title,
     * and other values are "/" plus the folder name. If an id is already present, its value is
     * replaced but its position is kept.
     */
    private val folderPaths = mutableMapOf<Long, String>()

    companion object {
        // The key resolves to "SelectCloudDiskPath", the simple name of the result data class.
        private val resultKey = SelectCloudDiskPath::class.java.simpleName
        fun getRESULT_KEY(): String {
            return resultKey
        }

        // Builds the Intent but does not start it; the caller launches it for a result and reads
        // the extra stored under getRESULT_KEY().
        fun launch(context: Context, type: Int = 502): Intent {
            return Intent(context, SelectCloudDiskPathActivity::class.java).apply {
                putExtra("type", type)
            }
        }
    }

    /**
     * Shows the selected path in the hint view, shortening it to fit the available width,
     * and returns the full path.
     */
    private fun buildPathText(): String {
        // Joins the segments in map order, e.g. root title "T" with "/a" and "/b" gives "T/a/b".
        var path = ""
        folderPaths.values.forEach { path += it }
        val hint = findViewById<TextView>(R.id.hint)!!
        val textPaint = hint.paint
        // Available width is the hint width minus the template rendered with an empty path. Before
        // layout the width is 0, so maxWidth goes negative and any non-empty path counts as too
        // wide.
        val maxWidth =
            (hint.width - (textPaint.measureText(getString(R.string.cm_select_cloud_disk_path_new, "")))).toFloat()
        var displayPath = path
        if (textPaint.measureText(path) > maxWidth) {
            // With one or two segments the full text is kept and the view itself ellipsizes the
            // middle.
            if (folderPaths.size <= 2) {
                hint.ellipsize = TextUtils.TruncateAt.MIDDLE
            } else {
                // If even the first and last segments together do not fit, only those two are
                // shown around the "/……" marker, and the view cuts the end.
                if (textPaint.measureText(folderPaths.values.first() + folderPaths.values.last()) > maxWidth) {
                    hint.ellipsize = TextUtils.TruncateAt.END
                    displayPath = folderPaths.values.first() + "/……" + folderPaths.values.last()
                } else {
                    var estimatedWidth = textPaint.measureText(folderPaths.values.first() + folderPaths.values.last())
                    val resultPath = StringBuilder(folderPaths.values.first())
                    // Greedy fill from index 1: with maxWidth 100, first+last measuring 40, "/a"
                    // measuring 20 and the marker 10, 40+20+10=70 fits, so "/a" is appended. The
                    // estimate then becomes the width of the built text plus the last segment. The
                    // first segment that would overflow gets the marker instead and stops the
                    // loop.
                    for (index in 1 until folderPaths.values.size) {
                        if (estimatedWidth + textPaint.measureText(folderPaths.values.elementAt(index)) + textPaint.measureText("/……") > maxWidth) {
                            resultPath.append("/……")
                            break
                        } else {
                            resultPath.append(folderPaths.values.elementAt(index))
                            estimatedWidth = textPaint.measureText(resultPath.toString()) + textPaint.measureText(folderPaths.values.last())
                        }
                    }
                    displayPath = resultPath.append(folderPaths.values.last()).toString()
                }
            }
        }
        hint.text = getString(R.string.cm_select_cloud_disk_path_new, displayPath)
        // The hint may show a shortened path, but the caller always gets the full concatenated
        // path.
        return path
    }

    /**
     * 503 and 504 have their own titles; every other value, including the default 502, uses the
     * ppt title.
     */
    private fun getTypeTitle(type: Int): String {
        return when (type) {
            503 -> getString(R.string.homework_res)
            504 -> getString(R.string.question_res)
            else -> getString(R.string.ppt_res)
        }
    }

    /**
     * Cancelling still attaches an extra with the current folder and path; only the result code
     * differs.
     */
    private fun setResultAndFinish(cancel: Boolean) {
        val intent = Intent()
        val extra = SelectCloudDiskPath(currentFolderId, buildPathText())
        intent.putExtra(getRESULT_KEY(), extra)
        setResult(if (cancel) Activity.RESULT_CANCELED else Activity.RESULT_OK, intent)
        finish()
    }

    data class SelectCloudDiskPath(val folderId: Long, val folderPath: String?) : Serializable

    /**
     * Does nothing at the root. Otherwise it drops the current segment and takes the last
     * remaining key as the new current folder, which relies on the map's insertion order matching
     * the navigation depth.
     */
    private var selfBackListener: View.OnClickListener? = View.OnClickListener {
        if (currentFolderId != rootFolderId) {
            folderPaths.remove(currentFolderId)
            currentFolderId = folderPaths.keys.last()
            if (currentFolderId != rootFolderId) {
                findViewById<Toolbar>(R.id.toolbar)!!.setNavigationIcon(R.drawable.ic_gray_back)
                findViewById<View>(R.id.toolbar_back_label)!!.visibility = View.VISIBLE
                findViewById<Toolbar>(R.id.toolbar)!!.setTitleMarginStart(0)
                // Below the root, the leading "/" is cut from the stored segment to use it as a
                // title; the root's stored value is the plain type title.
                findViewById<Toolbar>(R.id.toolbar)!!.setTitleCenter(folderPaths[currentFolderId]?.substring(1) ?: getTypeTitle(type))
            } else {
                findViewById<Toolbar>(R.id.toolbar)!!.setNavigationIcon(null)
                findViewById<View>(R.id.toolbar_back_label)!!.visibility = View.GONE
                findViewById<Toolbar>(R.id.toolbar)!!.setTitleMarginStart(0)
                findViewById<Toolbar>(R.id.toolbar)!!.setTitleCenter(folderPaths[currentFolderId] ?: getTypeTitle(type))
            }
            // Reloads the children of the folder being returned to and refreshes the hint.
            selectCloudDiskPathViewModel.getCloudDiskFolder(currentFolderId)
            buildPathText()
        }
    }
    private var onClickListener: View.OnClickListener? = View.OnClickListener {
        setResultAndFinish(true)
    }

    internal lateinit var selectCloudDiskPathViewModel: SelectCloudDiskPathViewModel
    private val TAG = SelectCloudDiskPathActivity::class.java.simpleName
    private var selectFolderAdapter: SelectCloudDiskFolderAdapter = SelectCloudDiskFolderAdapter(mutableListOf())
    private var type: Int = 502
    private var rootFolderId: Long = 0

    /**
     * 0 means no folder is known yet, which makes onCreate ask for the root folder id.
     */
    internal var currentFolderId: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_file_path)

        // A missing intent or extra falls back to type 502.
        type = intent?.getIntExtra("type", 502) ?: 502

        findViewById<TextView>(R.id.hint)!!.text = getString(R.string.cm_select_cloud_disk_path_new, "")
        findViewById<Toolbar>(R.id.toolbar)!!.apply {
            navigationIcon = null
            setPadding(0, 0, 0, 0)
            setTitleCenter(getTypeTitle(type))
            // The guard keeps the cancel menu and its listener from being added a second time if
            // the toolbar already has items.
            if (menu.size() == 0) {
                inflateMenu(R.menu.cancel_menu)
                setOnMenuItemClickListener {
                    if (it.itemId == R.id.cancel) {
                        onClickListener?.onClick(findViewById(R.id.toolbar))
                    }
                    true
                }
            }
            setNavigationOnClickListener {
                selfBackListener?.onClick(findViewById(R.id.toolbar))
            }
        }
        findViewById<RecyclerView>(R.id.rv)!!.apply {
            layoutManager = LinearLayoutManager(this@SelectCloudDiskPathActivity)
            adapter = selectFolderAdapter
        }
        // Besides creating the view model, this also hooks its toast and progress LiveData to this
        // screen.
        selectCloudDiskPathViewModel = loadViewModel(viewModelClass = SelectCloudDiskPathViewModel::class.java)
        selectFolderAdapter.setOnItemClickListener { adapter, _, position ->
            val folder = adapter.getItem(position)
            if (folder is CloudFolder) {
                val folderPath = "/" + folder.folderName
                folderPaths[folder.folderId] = folderPath
                currentFolderId = folder.folderId
                buildPathText()
                // More than one entry means the user is below the root, so the back icon and label
                // are shown.
                if (folderPaths.size > 1) {
                    findViewById<Toolbar>(R.id.toolbar)!!.setNavigationIcon(R.drawable.ic_gray_back)
                    findViewById<View>(R.id.toolbar_back_label)!!.visibility = View.VISIBLE
                    findViewById<Toolbar>(R.id.toolbar)!!.setTitleMarginStart(0)
                    findViewById<Toolbar>(R.id.toolbar)!!.setPadding(0, 0, 0, 0)
                }
                findViewById<Toolbar>(R.id.toolbar)!!.setTitleCenter(folder.folderName)
                selectCloudDiskPathViewModel.getCloudDiskFolder(folder.folderId)
            }
        }
        // The root id arrives through cloudTopFolderId, whose observer then loads the root's
        // children.
        if (currentFolderId == 0L) {
            selectCloudDiskPathViewModel.getUserRootFolderId(AccountUtils.getCurrentLoginId(), type)
        } else {
            selectCloudDiskPathViewModel.getCloudDiskFolder(currentFolderId)
        }
        // Resets both current and root to the returned id and seeds folderPaths with the type
        // title as the root segment.
        selectCloudDiskPathViewModel.cloudTopFolderId.observe(this) {
            it?.run {
                currentFolderId = this
                rootFolderId = this
                folderPaths[this] = getTypeTitle(type)
                buildPathText()
                selectCloudDiskPathViewModel.getCloudDiskFolder(currentFolderId)
            }
        }
        // Replaces the adapter's whole list with each new folder list.
        selectCloudDiskPathViewModel.folderList.observe(this) {
            it?.run {
                selectFolderAdapter.setList(this)
            }
        }

        // The new folder is created inside currentFolderId, using the input trimmed and limited to
        // 128 characters.
        findViewById<TextView>(R.id.create)!!.setOnClickListener {
            MaterialDialog(this).show {
                title(R.string.addFolder)
                input(hintRes = R.string.addFolder, maxLength = 128)
                positiveButton(R.string.ok) {
                    selectCloudDiskPathViewModel.createFolder(currentFolderId, getInputField().text.trim().toString())
                }
                negativeButton(R.string.cancel)
            }
        }

        findViewById<TextView>(R.id.ok)!!.setOnClickListener {
            setResultAndFinish(false)
        }
        // Meeting mode gives the list and hint white backgrounds.
        if (AppUtils.isMeeting()) {
            findViewById<RecyclerView>(R.id.rv)!!.setBackgroundColor(Color.WHITE)
            findViewById<TextView>(R.id.hint)!!.setBackgroundColor(Color.WHITE)
        }
    }

    private var progressDialog: MaterialDialog? = null
    /**
     * Builds the dialog only on first use and keeps it for reuse. The cancelable flag is applied
     * only at creation, so later calls keep the first value.
     */
    fun showProgress(cancelable: Boolean = true) {
        if (progressDialog == null) {
            progressDialog = MaterialDialog(this).show {
                message(R.string.please_wait)
            }
            progressDialog?.cancelOnTouchOutside(false)
            progressDialog?.cancelable(cancelable)
            progressDialog?.show()
        } else {
            progressDialog?.show()
        }
    }

    fun dismissProgress() {
        progressDialog?.dismiss()
    }

    fun showMessage(msg: String?) {
        Toast.makeText(this, msg ?: "", Toast.LENGTH_LONG).show()
    }

    /**
     * ViewModelProvider(this) returns the same instance across configuration changes. Its toast
     * messages become long Toasts, and progress true or false shows or dismisses the shared
     * dialog.
     */
    fun <T : BaseViewModel> loadViewModel(viewModelClass: Class<T>): T {
        val viewModel = ViewModelProvider(this).get(viewModelClass)
        viewModel?.run {
            toast.observe(this@SelectCloudDiskPathActivity) {
                showMessage(it)
            }
            progress.observe(this@SelectCloudDiskPathActivity) {
                if (it == true) showProgress()
                else dismissProgress()
            }
        }
        return viewModel
    }
}
