/*
 * Closes the cloud window and, when the background layout carries a tag, toggles the background
 * image for this URL. If the tag equals the URL, the layout is hidden, its tag is reset and the
 * background colours are restored. Otherwise the image is downloaded again. A null tag does
 * nothing.
 */
package cn.galsalor.liveroom

import android.view.View

import cn.galsalor.loader.ClassInMedialLoader

import app.classroom.video.BackgroundImageUploader

/**
 * 更换主题背景图片
 */
class ToggleSkinImageTask(private val listener: CloudWindowListener,
                          private val url: String): Runnable {
    override fun run() {
        //关闭云盘
        listener.activity.cloudWindow?.closeWindow();
        listener.activity.skinController?.apply {
            //颜色显示状态存在没有
            if (outBackgroundLayout.tag != null) {
                if (outBackgroundLayout.tag == url) {
                    //更改为原始的背景颜色
                    outBackgroundLayout.visibility = View.GONE;
                    //保存新的状态到显示到界面
                    outBackgroundLayout.tag = "0";
                    val colorData = byteArrayOf();
                    //更改颜色为背景色
                    updateBackgroundColors(false);
                    // this@apply selects the skin controller's own listener, which receives an
                    // empty byte array, not the task's listener field.
                    this@apply.listener?.onSendEdu(colorData);
                } else {
                    //如果没有找到，那么重新下载图片
                    ClassInMedialLoader.instance.downloadImage(context2, url, 0, 0,
                        BackgroundImageUploader(this, url));
                }
            }
        }
    }
}
