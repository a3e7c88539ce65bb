/*
 * Static helpers for app storage: choosing and creating cache and external-storage directories,
 * measuring, copying, reading, writing and deleting files, and formatting byte counts. Most
 * directory helpers first ask existsSdcard whether external storage is mounted, and fall back to
 * the app's internal cache when it is not. The recursive walks in clearFile, deleteFolderFile,
 * getFileOrDirSize and getFileSize descend one path at a time through listFiles. Stream work goes
 * to IOUtil, and most failures are logged or printed and reported as a false, null or empty result
 * rather than thrown.
 */
package cn.galsalor.common.util;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import cn.galsalor.classin.contextholder.EOContextHolder;
import cn.galsalor.classin.logger.EOLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FileUtil {
    /**
     * Volatile so that a thread passing the unsynchronized null check sees a fully constructed
     * instance published by another thread.
     */
    private static volatile FileUtil fileUtil;

    private FileUtil() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance is set, and the
     * inner check under the class lock stops two racing threads from each creating an instance.
     */
    public static FileUtil getFileUtil() {
        if (fileUtil == null) {
            synchronized (FileUtil.class) {
                if (fileUtil == null) {
                    fileUtil = new FileUtil();
                }
            }
        }
        return fileUtil;
    }

    /**
     * 文件大小
     *
     * @param size .
     * @return .
     */
    public static String FormetFileSize(long size) {
        // The pattern #.00 always prints two decimals, and the fixed US symbols force a dot as
        // separator whatever the device locale; e.g. 1536 takes the KB branch and 1536 / 1024 =
        // 1.5 formats as 1.50KB.
        DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(new Locale("en", "US")));
        String fileSizeString = "";
        // Each branch divides by the unit just below its upper bound (1024, 1024^2, 1024^3,
        // 1024^4), so the shown value stays from 1.00 to under 1024 in every branch but TB, which
        // has no cap.
        if (size < 1024) {
            // Zero gets its own literal because #.00 would render it as .00.
            if (size == 0)
                return "0 B";
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1048576) {
            fileSizeString = df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            fileSizeString = df.format((double) size / 1048576) + "MB";
        } else if (size < 1099511627776L) {
            fileSizeString = df.format((double) size / 1073741824) + "GB";
        } else {
            fileSizeString = df.format((double) size / 1099511627776L) + "TB";
        }
        return fileSizeString;
    }

    /**
     * Does nothing unless external storage is mounted; otherwise it walks cacheDir with the
     * current wall-clock time as the reference point for clearFile's future-date limit.
     */
    public static void clear(final long deadline, final String cacheDir) {
        if (!existsSdcard()) {
            return;
        }
        final long now = System.currentTimeMillis();
        clearFile(deadline, now, cacheDir);
    }

    /**
     * 删除过期缓存文件
     *
     * @param deadline   早于此时间的文件将被删除
     * @param now        当前时间
     * @param folderPath 文件路径
     */
    private static void clearFile(long deadline, long now, String folderPath) {
        if (TextUtils.isEmpty(folderPath)) {
            return;
        }
        File folder = new File(folderPath);
        if (!folder.exists()) {
            return;
        }
        if (folder.isFile()) {
            // A file survives only if its lastModified lies in [deadline, now + 86400000], i.e. no
            // older than deadline and at most one day in the future; e.g. with now = 1,000,000,000
            // a file stamped 1,050,000,000 is kept (if not before deadline) but one stamped
            // 1,100,000,000 is deleted.
            if (folder.lastModified() >= deadline && folder.lastModified() <= now + 86400000) {
                return;
            }
            folder.delete();
        } else {
            // Directories are only walked, never deleted; a directory that listFiles cannot read
            // returns null and is skipped.
            File files[] = folder.listFiles();
            if (files != null && files.length != 0) {
                for (File file : files) {
                    clearFile(deadline, now, file.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Returns true only when the stream copy finished without throwing; a missing source or a
     * parent directory that cannot be created returns false before any stream is opened.
     */
    public static boolean copy(String srcPath, String dstPath) {
        File src = new File(srcPath);
        if (!src.exists()) {
            return false;
        }
        File dst = new File(dstPath);
        // The destination is handed to IOUtil.deleteFileOrDir before the parent directory is
        // checked, so this runs even when the copy later fails.
        IOUtil.deleteFileOrDir(dst);
        File parent = dst.getParentFile();
        if (!parent.exists()) {
            if (!parent.mkdirs()) {
                return false;
            }
        }
        FileInputStream fis = null;
        FileOutputStream fos = null;
        boolean copied = false;
        try {
            fis = new FileInputStream(src);
            fos = new FileOutputStream(dst);
            IOUtil.copy(fis, fos);
            copied = true;
        } catch (final Throwable e) {
            EOLogger.e(e);
        } finally {
            IOUtil.closeQuietly(fis);
            IOUtil.closeQuietly(fos);
        }
        return copied;
    }


    /**
     * Returns true when the file already exists, otherwise the result of createNewFile; missing
     * parent directories are created first because createNewFile does not create them.
     */
    public static boolean createFile(String path) {
        try {
            File f = new File(path);
            if (!f.exists()) {
                if (!f.getParentFile().exists()) {
                    f.getParentFile().mkdirs();
                }
                return f.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 清空缓存
     */
    public static void deleteFile(){
        // Empties getCacheDir() recursively and then removes the cache directory itself once it
        // has become empty.
        deleteFolderFile(getCacheDir().getAbsolutePath(), true);
    }
    /**
     * 删除文件或文件夹
     *
     * @param path 文件或文件夹路径
     */
    public static boolean deleteFile(String path) {
        return IOUtil.deleteFileOrDir(new File(path));
    }

    /**
     * 删除文件夹中的所有文件
     *
     * @param folderPath     文件夹路径
     * @param deleteItSelfAl 是否删除文件夹本身
     */
    public static void deleteFolderFile(String folderPath, boolean deleteItSelfAl) {
        // Depth-first: every child is removed with deleteItSelfAl forced to true, so
        // subdirectories are emptied and then deleted; the folder itself goes only when asked and
        // when it is a plain file or now an empty directory. With false only the contents go. Any
        // exception is printed and ends the walk.
        if (!TextUtils.isEmpty(folderPath)) {
            try {
                File self = new File(folderPath);
                if (self.isDirectory()) {
                    File[] files = self.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        deleteFolderFile(files[i].getAbsolutePath(), true);
                    }
                }
                // The directory is listed again after the loop, so a child that could not be
                // deleted keeps this directory in place.
                if (deleteItSelfAl && (!self.isDirectory() || (self.isDirectory() && self.listFiles().length == 0))) {
                    self.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /***
     * 检查sdcard是否存在
     *
     * @return .
     */
    public static Boolean existsSdcard() {
        // Only MEDIA_MOUNTED counts as present, so read-only or any other state is treated as no
        // external storage.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 根据ContextWrapper获取缓存文件夹
     *
     * @return .
     */
    public static File getCacheDir() {
        File applicationCacheDir = null;
        // Prefers the app's external cache directory, uses Android/data/<package>/cache under
        // external storage when the platform returns null, and the internal cache when external
        // storage is not mounted; the result is null only if the directory is missing and mkdirs
        // fails.
        if (existsSdcard()) {
            applicationCacheDir = EOContextHolder.app().getExternalCacheDir();
            if (applicationCacheDir == null) {
                applicationCacheDir = new File(
                        Environment.getExternalStorageDirectory(),
                        "Android/data/" + EOContextHolder.app().getPackageName() + "/cache");

            }
        } else {
            applicationCacheDir = EOContextHolder.app().getCacheDir();
        }
        boolean isSuccess = true;
        if (!applicationCacheDir.exists()) {
            isSuccess = applicationCacheDir.mkdirs();
        }
        if (isSuccess) {
            return applicationCacheDir;
        }

        return null;
    }

    /**
     * 根据ContextWrapper获取缓存文件夹
     *
     * @return .
     */
    public static File getCacheDir(String dirName) {
        // Same root selection as getCacheDir(), with dirName appended as a subdirectory of
        // whichever cache root applies; e.g. dirName "img" gives <external cache>/img.
        File applicationCacheDir = null;
        if (existsSdcard()) {
            File sdcardFile = EOContextHolder.app().getExternalCacheDir();
            if (sdcardFile == null) {
                applicationCacheDir = new File(
                        Environment.getExternalStorageDirectory(),
                        "Android/data/" + EOContextHolder.app().getPackageName() + "/cache/" + dirName);
            } else {
                applicationCacheDir = new File(sdcardFile, dirName);
            }

        } else {
            applicationCacheDir = new File(EOContextHolder.app().getCacheDir(), dirName);
        }
        boolean isSuccess = true;
        if (!applicationCacheDir.exists()) {
            isSuccess = applicationCacheDir.mkdirs();
        }
        if (isSuccess) {
            return applicationCacheDir;
        }

        return null;
    }

    /**
     * 获取手机磁盘可用空间大小
     *
     * @return 手机磁盘可用空间大小
     */
    public static long getDiskAvailableSize() {
        // Reports zero when external storage is not mounted, which makes isDiskAvailable return
        // false.
        if (!existsSdcard()) return 0;
        File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
        StatFs stat = new StatFs(path.getAbsolutePath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Free bytes are available blocks times block size in long arithmetic; e.g. 1000 blocks of
        // 4096 bytes give 4,096,000.
        return availableBlocks * blockSize;
    }

    /**
     * 根据路径获取文件,如果文件不存在返回Null
     *
     * @param path .
     * @return .
     */
    public static File getFile(String path) {
        // A null path and a nonexistent path both give null, so a non-null result is a path that
        // existed at the time of the check.
        if (path == null) {
            return null;
        } else if (isFileExist(path)) {
            return new File(path);
        } else {
            return null;
        }
    }

    /**
     * 获取文件或者目录的大小
     *
     * @param path .
     * @return .
     */
    public static long getFileOrDirSize(String path) {
        // A missing path counts as 0 and a plain file as its length; directories sum their
        // children recursively, and an unlistable directory adds 0.
        File mFile = new File(path);
        if (!mFile.exists())
            return 0;
        if (!mFile.isDirectory()) {
            return mFile.length();
        }
        long size = 0;
        File[] subFiles = mFile.listFiles();
        if (subFiles != null) {
            for (File subFile : subFiles) {
                size += getFileOrDirSize(subFile.getPath());
            }
        }
        return size;
    }

    /**
     * 文件路径
     *
     * @param name .
     * @return .
     */
    public static String getFilePath(String name) {
        // Plain concatenation onto getSdPath(), which already ends in a slash; name "a.txt" gives
        // <external storage>/ClassIn/a.txt.
        return getSdPath() + name;
    }

    /**
     * Sums file lengths below f recursively; f must be a listable directory, since a null from
     * listFiles throws here, which getSize catches.
     */
    public static long getFileSize(File f)//取得文件夹大小
    {
        long size = 0;
        File flist[] = f.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getFileSize(flist[i]);
            } else {
                size = size + flist[i].length();
            }
        }
        return size;
    }

    /***
     * 获取SD卡上的应用目录，无SD卡时使用应用缓存目录
     *
     * @return .
     */
    public static File getSDCardDir() {
        // External storage gives the fixed ClassIn folder from getSdPath, otherwise the internal
        // cache directory; it is created on demand and the result is null if mkdirs fails.
        File file = null;
        if (existsSdcard()) {
            String sdCardDir = getSdPath();
            file = new File(sdCardDir);
        } else {
            file = EOContextHolder.app().getCacheDir();
        }
        boolean isSuccess = true;
        if (!file.exists()) {
            isSuccess = file.mkdirs();
        }
        if (isSuccess) {
            return file;
        }

        return null;
    }

    /***
     * 手机SD卡的路径
     *
     * @return .
     */
    public static String getSdPath() {
        return Environment.getExternalStorageDirectory() + "/ClassIn/";
    }

    public static String getSize() {
        String size = "";
        try {
            // If getCacheDir returns null or cannot be listed, the exception is printed and the
            // result stays an empty string.
            long dirsize = getFileSize(getCacheDir());
            size = FormetFileSize(dirsize);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }

    /**
     * 判断手机磁盘空间是否够用
     *
     * @return true 空间足够; false 空间不足
     */
    public static boolean isDiskAvailable() {
        //用户手机剩余空间10M时提醒
        long availableFile = 10 * 1024 * 1024;
        // The threshold is 10 * 1024 * 1024 = 10,485,760 bytes and the comparison is strict, so
        // exactly that much free space counts as not enough.
        return getDiskAvailableSize() > availableFile;
    }

    /**
     * 判断文件是否存在
     *
     * @param path .
     * @return .
     */
    public static boolean isFileExist(String path) {
        return new File(path).exists();
    }

    /**
     * 根据文件路径读取文件，返回byte数组
     *
     * @param path .
     * @return .
     */
    public static byte[] readFile(String path) {
        // Returns null when the file is missing or reading fails; the bytes themselves come from
        // IOUtil.readBytes.
        byte[] datas = null;
        try {
            if (isFileExist(path)) {
                InputStream inStream = new FileInputStream(path);
                byte[] data = IOUtil.readBytes(inStream);
                return data;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return datas;
    }

    /**
     * 将byte数组转换为文件
     *
     * @param fileName .
     * @param data     .
     * @return .
     */
    public static boolean writeFile(String fileName, byte[] data) {
        // Writes the whole array from offset 0, replacing any existing content.
        return writeFile(fileName, data, 0, data.length, false);
    }

    /**
     * 将byte数组转换为文件
     *
     * @param fileName .
     * @param data     .
     * @param offset   .
     * @param count    .
     * @return .
     */
    public static boolean writeFile(String fileName, byte[] data, int offset, int count, boolean isAppend) {
        // createFile runs first so missing parent directories exist; isAppend true adds count
        // bytes after existing content, false truncates first. The result is true only after both
        // write and flush succeed, and every exception is printed and gives false.
        boolean result = false;
        FileOutputStream fos = null;
        try {
            if (createFile(fileName)) {
                fos = new FileOutputStream(fileName, isAppend);
                fos.write(data, offset, count);
                fos.flush();
                result = true;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // closeQuietly runs in finally whether or not the stream was opened.
            IOUtil.closeQuietly(fos);
        }
        return result;
    }
}
