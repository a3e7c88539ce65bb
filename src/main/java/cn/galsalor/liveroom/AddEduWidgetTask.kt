/*
 * Closes the cloud window and, unless this file id is already registered, builds an
 * EduDocumentView. The view is filled with the container's identity, login, class, course, sid and
 * nickname values. The edu JSON is parsed into a WidgetStudentAnswer.EOEdu, whose size field
 * supplies the original and minimum sizes; an empty field falls back to defaults. After
 * setupNativeDocument and addView, the parsed object goes to setUrl, and the explicit position and
 * size are sent with sendDocumentPosition.
 */
package cn.galsalor.liveroom

import app.document.EduDocumentView
import cn.galsalor.common.util.ScreenUtil
import cn.galsalor.common.util.StringUtil
import cn.galsalor.liveroom.entity.molepalettes.WidgetStudentAnswer

/**
 * 添加Edu的widget
 */
class AddEduWidgetTask(private val listener: CloudWindowListener, private val fileId: String,
                       private val fileName: String,
                       private val eduJson: String): Runnable {
    override fun run() {
        //关闭云盘
        listener.activity.cloudWindow?.closeWindow();
        //添加文档
        listener.activity.documentContainer?.apply {
            //如果已经存在,那么显示之前已经添加的
            if (documentMap[fileId] != null) {
                exitMinimized();
            } else {
                val edu = EduDocumentView(context);
                edu.fileID = fileId;
                edu.identity = identity.toInt();
                edu.loginId = loginId;
                edu.lessonId = classId;
                edu.courseId = courseId;
                edu.sid = sid;
                edu.nickName = nickName;
                edu.documentType = 8;
                //保存当前文档
                documentMap[fileId] = edu;

                val onlyWidgetStudentEdu = WidgetStudentAnswer.EOEdu();
                //解析信息
                onlyWidgetStudentEdu.parse(eduJson);

                val left = this.calcNextDocumentX();
                val top = this.nextDocumentTop;

                //计算宽度
                var newWidth = 0;
                var newHeight = 0;
                //原始宽高
                try {
                    if (!StringUtil.isEmpty(onlyWidgetStudentEdu.size)) {
                        // The size field holds comma-separated entries with trailing empty ones
                        // dropped, so "800x600,400x300," yields two entries.
                        val sources = onlyWidgetStudentEdu.size!!.split(",").dropLastWhile { it.isEmpty() };
                        for (i in sources.indices) {
                            val sizePair = sources[i].split(Regex("x|×|\\*"));
                            // Entry 0 sets the scaled display size and the raw server size. Entry
                            // 1 sets the scaled minimum size, adding 24 dp to the height via
                            // dip2Px. Further entries are ignored. For example, "800x600,400x300"
                            // at scale 1 gives 800 by 600, with a minimum of 400 by 300 plus 24
                            // dp.
                            if (i == 0) {
                                newWidth = (sizePair[0].toInt() * scaleX).toInt();
                                newHeight = (sizePair[1].toInt() * scaleY).toInt();
                                edu.serverOWidth = sizePair[0].toInt();
                                edu.serverOHeight = sizePair[1].toInt();
                            } else if (i == 1) {
                                edu.documentViewMinimumWidth = (sizePair[0].toInt() * scaleX).toInt();
                                edu.documentViewMinimumHeight = (sizePair[1].toInt() * scaleY).toInt() + ScreenUtil.dip2Px(24);
                            }
                        }
                    } else {
                        // An empty size uses 600 by 400 as the original and 300 by 200 as the
                        // minimum, both scaled by the container.
                        newWidth = (600.0f * scaleX).toInt();
                        newHeight = (400.0f * scaleY).toInt();
                        edu.serverOWidth = 600;
                        edu.serverOHeight = 400;

                        edu.documentViewMinimumWidth = (300.0f * scaleX).toInt();
                        edu.documentViewMinimumHeight = (200.0f * scaleY).toInt() + ScreenUtil.dip2Px(24);
                    }
                } catch (e: Exception) {
                    //保存原始宽高
                    newWidth = (600.0f * scaleX).toInt();
                    newHeight = (400.0f * scaleY).toInt();
                    // On a parse failure, the display and server sizes fall back to 600 by 400,
                    // replacing any values already taken from entry 0.
                    edu.serverOWidth = 600;
                    edu.serverOHeight = 400;
                }

                //设置尺寸
                setupNativeDocument(edu,fileId,fileName,left,top,newWidth,newHeight);
                // The view is laid out and attached before setUrl receives the parsed EOEdu
                // object.
                container.addView(edu);

                //设置edu的文件路径
                edu.setUrl(onlyWidgetStudentEdu);

                //发送文档位置等数据
                sendDocumentPosition(edu, left, top, newWidth, newHeight);
            }
        }
    }


}
