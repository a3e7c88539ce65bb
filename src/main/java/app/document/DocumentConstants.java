/*
 * Holds static values that the document module shares: the drag edge margin in pixels, the static
 * host, a player page URL built from that host, and two timestamp formats.
 */
package app.document;

import android.annotation.SuppressLint;

import cn.galsalor.classin.contextholder.EOContextHolder;
import cn.galsalor.common.util.ScreenUtil;

import java.text.SimpleDateFormat;

/**
 * 文档模块常用的变量
 */
public class DocumentConstants {

    public static int edgeMargin = ScreenUtil.dip2Px(16);//拖拽判定范围

    public static final String staticHost = EOContextHolder.getStaticHost();

    /**
     * The URL ends with an open ln= query parameter, so a caller must append the value.
     */
    public static final String edpPlayerUrl = DocumentConstants.staticHost.concat("client/widget/edp/edpplayer.html?ln=");

    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss:SSS");//时间格式

    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat timeFormatSecondary = new SimpleDateFormat("MM-dd HH:mm:ss:SSS");//时间格式

}
