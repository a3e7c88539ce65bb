/*
 * Gathers device and app facts from Android APIs and the shared application context in
 * EOContextHolder. It covers version code and name, CPU hardware text, memory figures and a tablet
 * check. formatSize turns byte counts into short text, and getReportCpuInfo uses it to build a
 * multi-line memory report. The package and resource lookups all go through EOContextHolder.app(),
 * so they need that context to be set first.
 */
package cn.galsalor.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;

import cn.galsalor.classin.contextholder.EOContextHolder;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;

public class AppUtil
{
    /**
     * Shifts the holder's client type left 24 bits into the top byte, so 4 becomes 67108864.
     */
    public static final int ClientType(){   return EOContextHolder.getClientType() << 24; }

    public static String cpuInfo()
    {
        String str = "";

        try{
            FileReader localFileReader = new FileReader("/proc/cpuinfo");
            BufferedReader localBufferedReader = new BufferedReader(localFileReader);
            // Reads until the first line containing "Hardware" and keeps only the text after its
            // first colon. If no line matches, str keeps the last value readLine returned.
            while (true)
            {
                if ((str = localBufferedReader.readLine()) != null){
                    if (str.contains("Hardware")){
                        str = str.split(":")[1];
                        break;
                    }
                }else{
                    break;
                }
            }
            // On an IOException this close is skipped, and str keeps whatever the last read gave.
            localBufferedReader.close();
        }catch (IOException e){
            // ignored: keep whatever was read so far
        }

        return  str + " " + Build.CPU_ABI;
    }

    /**
     * Divides by 1024 up to three times and stops at GB, always showing two decimals. For example,
     * 1536 gives "1.50KB", and 512 gives "512.00" with no suffix because suffix stays null.
     */
    public static String formatSize(long size)
    {
        String suffix = null;

        double result = size;
        if (size >= 1024) {
            suffix = "KB";
            result = result / 1024;
            if (result >= 1024)
            {
                suffix = "MB";
                result = result / 1024;
            }

            // Checked separately rather than nested, so a value still at or above 1024 after the
            // MB step moves on to GB. For example, 3221225472 gives "3.00GB".
            if (result >= 1024)
            {
                suffix = "GB";
                result = result / 1024;
            }

        }
        DecimalFormat df = new DecimalFormat("#0.00");
        StringBuilder resultBuffer = new StringBuilder(df.format(result));
        if (suffix != null) resultBuffer.append(suffix);
        return resultBuffer.toString();
    }

    public static int getAppVersionCode()
    {
        int version = 0;
        // Any failure in the lookup leaves the version code at 0.
        try {
            version = EOContextHolder.app().getPackageManager().getPackageInfo(EOContextHolder.app().getPackageName(), 0).versionCode;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    public static int getClientType(){
        return 4;
    }

    /**
     * Builds "MODEL;\ntotal-avail-threshold;\nmax-allocated-free". If there is no ActivityManager,
     * the system memory line is left out and the heap line follows the model directly.
     */
    public static String getReportCpuInfo()
    {
        ActivityManager activity = (ActivityManager)EOContextHolder.app().getSystemService(Context.ACTIVITY_SERVICE);                   // 获取当前可用内存，类实例化
        StringBuilder bufferInfo = new StringBuilder();
        bufferInfo.append(Build.MODEL);
        ActivityManager.MemoryInfo minfo = null;
        if (activity != null) {

            minfo = new ActivityManager.MemoryInfo();
            activity.getMemoryInfo(minfo);                 //  把当前内存的信息存在MemoryInfo对象中

            String totalCount = formatSize(minfo.totalMem);

            String availCount = formatSize(minfo.availMem);

            String threshold = formatSize(minfo.threshold);

            bufferInfo.append(";\n");

            bufferInfo.append(totalCount);
            bufferInfo.append("-");
            bufferInfo.append(availCount);
            bufferInfo.append("-");
            bufferInfo.append(threshold);

        }

        // These are this process's VM heap figures, separate from the device-wide figures above.
        String dalvikMaxCount = formatSize(Runtime.getRuntime().maxMemory());                  // 获取Dalvik最大堆内存
        String dalvikAllocatedCount =formatSize(Runtime.getRuntime().totalMemory());           // 获取Dalvik当前分配的堆内存
        String dalvikFreeCount = formatSize(Runtime.getRuntime().freeMemory());                //获取Dalvik当前空闲堆可用内存

        bufferInfo.append(";\n");

        bufferInfo.append(dalvikMaxCount);
        bufferInfo.append("-");
        bufferInfo.append(dalvikAllocatedCount);
        bufferInfo.append("-");
        bufferInfo.append(dalvikFreeCount);

        return bufferInfo.toString();
    }

    public static String getVersionName()
    {
        // 获取packagemanager的实例
        PackageManager packageManager = EOContextHolder.app().getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo;
        try {
            packInfo = packageManager.getPackageInfo(EOContextHolder.app().getPackageName(), 0);
            String version = packInfo.versionName;
            return version;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the package lookup throws NameNotFoundException.
        return "1.0.0";
    }

    public static boolean isTablet(){
        // Masks out the screen size bits; a value of 3 or more means SCREENLAYOUT_SIZE_LARGE or
        // SCREENLAYOUT_SIZE_XLARGE.
        return ((EOContextHolder.app().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= 3);
    }
}
