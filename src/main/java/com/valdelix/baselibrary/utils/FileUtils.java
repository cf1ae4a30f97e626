/*
 * Static helpers for media files on the device: they build photo and video paths named by
 * timestamp or by the application's order counter, delete files together with their MediaStore
 * rows, ask the media scanner to index files, write EXIF maker and model tags, dump raw bytes to
 * the cache directory, and measure file or folder sizes. Size queries walk folders recursively
 * through getFileSizes and getFileSize, then pass the byte total to one of the two formatFileSize
 * overloads, which produce either text with a unit or a double in a requested unit.
 */
package com.valdelix.baselibrary.utils;

import android.content.Context;
import android.content.Intent;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.model.ConfigureInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * 文件工具类
 */
public class FileUtils {
    /**
     * Unit codes for getFileOrFilesSize; formatFileSize returns 0 for any other value.
     */
    public static final int SIZETYPE_B = 1;//获取文件大小单位为B的double值
    public static final int SIZETYPE_KB = 2;//获取文件大小单位为KB的double值
    public static final int SIZETYPE_MB = 3;//获取文件大小单位为MB的double值
    public static final int SIZETYPE_GB = 4;//获取文件大小单位为GB的double值

    /**
     * 创建一个JPEG图片文件
     */
    public static File createImageFile(String extDir) {
        // Three s letters pad seconds to three digits, e.g. 7 seconds prints as 007;
        // Locale.ENGLISH keeps the text the same whatever the device language. Two calls within
        // one second get the same name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmsss", Locale.ENGLISH).format(new Date());
        String imageFileName = "IMG_" + timeStamp + ".jpg";
        if (ConfigureInfo.IS_ORDER_NAME) {//是序号命名
            imageFileName = "IMG_" + BaseApplication.getInstance().onGetPhotoOrder() + ".jpg";
        }
        // Only a path is built; nothing is created on disk and the directory is not checked.
        return new File(extDir, imageFileName);
    }


    /**
     * 创建一个JPEG图片文件
     */
    public static File createTestImageFile(String extDir) {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmsss", Locale.ENGLISH).format(new Date());
        String imageFileName = "TEST_" + timeStamp + ".jpg";
        File file = new File(extDir, imageFileName);
        // Creates missing parent directories so a later write to this file can open it.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return file;
    }

    /**
     * 创建一个Video文件
     */
    public static String createH26VideoFile(String extDir) {
        // 用日期作为文件名，确保唯一性
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmsss", Locale.getDefault()).format(new Date());
        String videoFileName = "Video_" + timeStamp + ".mp4";
        if (ConfigureInfo.IS_ORDER_NAME) {
            videoFileName = "Video_" + BaseApplication.getInstance().onGetVideoOrder() + ".mp4";
        }
        File file = new File(extDir, videoFileName);
        try {
            // createNewFile makes an empty file only if none exists and returns false otherwise,
            // leaving an existing file untouched while its path is still returned.
            LogUtils.d("isNew", file.createNewFile());
            // The canonical form resolves . and .. and symbolic links; on IOException the method
            // returns null, which callers must check.
            String path = file.getCanonicalPath();
            LogUtils.d("path", path);
            return path;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 创建一个Video文件
     */
    public static String createVideoFile(String extDir) {
        // 用日期作为文件名，确保唯一性
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // Unlike createH26VideoFile the pattern has two s letters and no file is created here,
        // only the path returned.
        String videoFileName = "Video_" + timeStamp + ".mp4";
        if (ConfigureInfo.IS_ORDER_NAME) {
            videoFileName = "Video_" + BaseApplication.getInstance().onGetVideoOrder() + ".mp4";
        }
        File file = new File(extDir, videoFileName);
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 创建一个VideoMerge文件
     */
    public static String createVideoMergeMusicFile(String extDir) {
        // 用日期作为文件名，确保唯一性
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String videoFileName = "Music_" + timeStamp + ".mp4";
        if (ConfigureInfo.IS_ORDER_NAME) {
            // Uses the same onGetVideoOrder call as the video names.
            videoFileName = "Music_" + BaseApplication.getInstance().onGetVideoOrder() + ".mp4";
        }
        File file = new File(extDir, videoFileName);
        // requireNonNull throws NullPointerException when the path has no parent, before mkdirs is
        // reached.
        if (!Objects.requireNonNull(file.getParentFile()).exists()) {
            file.getParentFile().mkdirs();
        }
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 创建一个TimeLapseVideo文件
     */
    public static String createTimeLapseVideoFile(String extDir) {
        // 用日期作为文件名，确保唯一性
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String videoFileName = "TimeLapse_" + timeStamp + ".mp4";
        if (ConfigureInfo.IS_ORDER_NAME) {
            // Same naming scheme as createVideoFile with a TimeLapse_ prefix; the path is returned
            // without creating the file.
            videoFileName = "TimeLapse_" + BaseApplication.getInstance().onGetVideoOrder() + ".mp4";
        }
        File file = new File(extDir, videoFileName);
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 创建一个Video文件
     */
    public static String createSlowVideoFile(String extDir) {
        // 用日期作为文件名，确保唯一性
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String videoFileName = "Slow_" + timeStamp + ".mp4";
        if (ConfigureInfo.IS_ORDER_NAME) {
            // Slow_ prefix, otherwise the same as createVideoFile.
            videoFileName = "Slow_" + BaseApplication.getInstance().onGetVideoOrder() + ".mp4";
        }
        File file = new File(extDir, videoFileName);
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 删除文件
     */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            // false means either the file was absent or delete failed; the caller can't tell
            // which.
            return file.delete();
        }
        return false;
    }

    /**
     * 删除图片并刷新媒体库
     */
    public static boolean deleteImageFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            boolean isDel = file.delete();
            // LIKE with a trailing % matches every row whose DATA starts with this path, e.g.
            // /x/a.jpg also matches /x/a.jpg.bak. The rows are removed even when the file delete
            // failed; the return value reflects only the file.
            String where = MediaStore.Images.Media.DATA + " like ?";
            int deletedRows = BaseApplication.getInstance().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, new String[]{file.getPath() + "%"});
            if (deletedRows > 0) {
                LogUtils.d("刷新相册成功");
            }
            return isDel;
        }
        return false;
    }

    /**
     * 删除视频并刷新媒体库
     */
    public static boolean deleteVideoFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            boolean isDel = file.delete();
            // Same prefix match as deleteImageFile, against the video table.
            String where = MediaStore.Video.Media.DATA + " like ?";
            int deletedRows = BaseApplication.getInstance().getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, where, new String[]{file.getPath() + "%"});
            if (deletedRows > 0) {
                LogUtils.d("刷新相册成功");
            }
            return isDel;
        }
        return false;
    }

    /**
     * 获取文件大小并转化为文字说明
     *
     * @param value 文件大小的long值
     * @return 文字说明，如1.23KB
     */
    public static String getFileSize(long value) {
        // With #.00 the integer part may be empty: 512 gives 512.00B, 1536 gives 1.50KB, and 0
        // would print .00, hence the separate 0B case. Thresholds are 1024, 1024^2 and 1024^3
        // bytes.
        DecimalFormat formatter = new DecimalFormat("#.00");
        String fileSize;
        if (value == 0) {
            fileSize = "0" + "B";
        } else if (value < 1024) {
            fileSize = formatter.format((double) value) + "B";
        } else if (value < 1048576) {
            fileSize = formatter.format((double) value / 1024) + "KB";
        } else if (value < 1073741824) {
            fileSize = formatter.format((double) value / 1048576) + "MB";
        } else {
            fileSize = formatter.format((double) value / 1073741824) + "GB";
        }
        return fileSize;
    }

    public static void refreshMediaFile(Context context, File file) {
        // Asks for a scan by broadcast; unlike refreshDatabase it gets no result back.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
        context.sendBroadcast(intent);
    }

    /**
     * 刷新资源库中的文件
     */
    public static void refreshDatabase(final String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        // scanFile works asynchronously; the callback runs later and logs only when the scanner
        // returned a content Uri for the file.
        MediaScannerConnection.scanFile(BaseApplication.getInstance(), new String[]{filePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                if (uri != null) {
                    LogUtils.d("刷新相册成功", path, uri.getPath());
                }
            }
        });
    }

    public static void writeExif(String path, String make, String model) {
        // 写入EXIF信息，Android 11及以上先在缓存文件中修改再复制回原文件
        try {
            // Nothing is opened or written when both make and model are null or empty.
            if (!TextUtils.isEmpty(make) || !TextUtils.isEmpty(model)) {
                LogUtils.i("写入EXIF信息", path, make, model);
                File file = new File(path);
                File cacheFile = null;
                // From Android 11 the tags are written into a copy in the external cache
                // directory, which is then copied back over the original; below that ExifInterface
                // edits the original in place.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    cacheFile = new File(AppUtils.getApplicationContext().getExternalCacheDir(), file.getName());
                    try (FileInputStream in = new FileInputStream(file); FileOutputStream out = new FileOutputStream(cacheFile)) {
                        android.os.FileUtils.copy(in, out);
                    }
                }
                ExifInterface exif;
                if (cacheFile != null) {
                    exif = new ExifInterface(cacheFile.getAbsolutePath());
                } else {
                    exif = new ExifInterface(file.getAbsolutePath());
                }
                if (!TextUtils.isEmpty(make)) {
                    exif.setAttribute(ExifInterface.TAG_MAKE, make);
                }
                if (!TextUtils.isEmpty(model)) {
                    exif.setAttribute(ExifInterface.TAG_MODEL, model);
                }
                // saveAttributes writes the new tags into the file it was opened on, so it must
                // come before the copy back.
                exif.saveAttributes();
                if (cacheFile != null) {
                    try (FileInputStream in = new FileInputStream(cacheFile); FileOutputStream out = new FileOutputStream(file)) {
                        android.os.FileUtils.copy(in, out);
                    }
                    // The copy is deleted only after the copy back succeeds; an IOException
                    // earlier leaves it in the cache.
                    cacheFile.delete();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public static void saveBytesToFile(byte[] bytes) {
        // Named by the current millisecond, so two calls in the same millisecond write to the same
        // file.
        File file = new File(BaseApplication.getInstance().getExternalCacheDir(), System.currentTimeMillis() + ".pcm");
        LogUtils.d("byte文件路径", file.getPath());
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;//文件输出流
        try {
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);  //字节缓冲输出流
            bos.write(bytes);
            bos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    // Closing the buffered stream flushes it and closes fos as well.
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 获取文件指定文件的指定单位的大小
     *
     * @param filePath 文件路径
     * @param sizeType 获取大小的类型1为B、2为KB、3为MB、4为GB
     * @return double值的大小
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        File file = new File(filePath);
        long blockSize = 0;
        try {
            // Any failure is printed and the total stays 0, so the result is 0.0 rather than an
            // exception.
            if (file.isDirectory()) {
                blockSize = getFileSizes(file);
            } else {
                blockSize = getFileSize(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatFileSize(blockSize, sizeType);
    }


    /**
     * 获取指定文件大小并自动格式化
     */
    public static String getAutoFileOrFilesSize(String filePath) {
        File file = new File(filePath);
        long blockSize = 0;
        try {
            if (file.isDirectory()) {
                blockSize = getFileSizes(file);
            } else {
                blockSize = getFileSize(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns text, e.g. 1536 bytes gives 1.50KB.
        return formatFileSize(blockSize);
    }


    /**
     * 获取指定文件大小，文件不存在时创建空文件
     */
    private static long getFileSize(File f) throws Exception {
        long size = 0;
        // A missing path is created as an empty file, so asking the size of a nonexistent file
        // leaves a zero-byte file behind and returns 0.
        if (f.exists()) {
            try (FileInputStream fis = new FileInputStream(f)) {
                // Size is taken from the stream's channel, a long, so files past 2 GB count whole.
                size = fis.getChannel().size();
            }
        } else {
            f.createNewFile();
        }
        return size;
    }

    /**
     * 获取指定文件夹大小
     */
    private static long getFileSizes(File f) throws Exception {
        long size = 0;
        // listFiles returns null when the path can't be listed, so the loop throws
        // NullPointerException; both public callers catch it and report 0.
        File flist[] = f.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getFileSizes(flist[i]);
            } else {
                size = size + getFileSize(flist[i]);
            }
        }
        return size;
    }

    /**
     * Same thresholds and #.00 output as getFileSize(long).
     */
    private static String formatFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileS == 0) {
            fileSizeString = "0" + "B";
        } else if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    /**
     * 转换文件大小
     */
    private static double formatFileSize(long fileS, int sizeType) {
        // English symbols, so the text parses back under a locale with a decimal comma.
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        double fileSize = 0;
        switch (sizeType) {
            case SIZETYPE_B:
                // The size is rounded to two places as text and parsed back, e.g. 1500 bytes as KB
                // is 1.46484, which becomes 1.46, and 5,000,000 bytes as MB becomes 4.77.
                fileSize = Double.valueOf(df.format((double) fileS));
                break;
            case SIZETYPE_KB:
                fileSize = Double.valueOf(df.format((double) fileS / 1024));
                break;
            case SIZETYPE_MB:
                fileSize = Double.valueOf(df.format((double) fileS / 1048576));
                break;
            case SIZETYPE_GB:
                fileSize = Double.valueOf(df.format((double) fileS / 1073741824));
                break;
        }
        return fileSize;
    }
}
