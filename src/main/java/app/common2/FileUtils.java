/*
 * File and directory helpers built on java.io.File. They cover existence and size checks;
 * creating, deleting, clearing and renaming paths; locating the app's cache, temp and DCIM
 * folders; reading a stream as text; hex-encoding bytes; and adding files or folder trees to a
 * ZipOutputStream. Most path-taking methods reject an empty or null path up front by returning
 * false or 0, while renameFile throws instead. clearDirectory and deleteDirectory call each other
 * to walk a tree depth-first, and getTmpDir builds on getCacheDir.
 */
package app.common2;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import app.text.StringHelper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtils {

    /**
     * 确保目录存在，不存在则创建.
     *
     * @param fileDir String 目录
     * @return boolean true 目录存在或创建成功; false 目录不存在且创建失败
     */
    public static boolean makeDirs(String fileDir) {
        if (TextUtils.isEmpty(fileDir)) {
            return false;
        }
        File file = new File(fileDir);
        boolean res = false;
        // A regular file at the path is not a directory, so mkdirs is attempted, returns false,
        // and the method reports failure.
        if (file.exists() && file.isDirectory()) {
            res = true;
        } else {
            // 不存在就创建目录
            try {
                res = file.mkdirs();
            } catch (SecurityException e) {
                Logger.logException(e);
                res = false;
            }
        }
        return res;
    }

    /**
     * 读取文件大小.
     *
     * @param filePath String 文件路径
     * @return long 取得的文件大小
     */
    public static long getFileLength(String filePath) {
        long fileSize = 0;
        if (TextUtils.isEmpty(filePath)) {
            return fileSize;
        }
        File f = new File(filePath);
        // Directories and missing paths both yield 0, so a result of 0 cannot tell an empty file
        // from an absent one.
        if (!f.isFile()) {
            return fileSize;
        }
        fileSize = f.length();
        return fileSize;
    }

    public static class ImageSize {
        public int  width  = 0;
        public int  height = 0;
    }

    /**
     * 读取image的尺寸
     *
     * @param localPath String
     * @return ImageSize 取得的图像尺寸
     */
    public static ImageSize getImageSize(String localPath) {
        ImageSize result = new ImageSize();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Only the image header is read, so no pixel memory is allocated. For a missing or
        // undecodable file, BitmapFactory reports -1 for both sizes.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(localPath, opts);
        result.height = opts.outHeight;
        result.width = opts.outWidth;
        return result;
    }

    /**
     * 判断文件是否存在。.
     *
     * @param filePath String 绝对路径名
     * @return boolean true该路径存在, false不存在
     */
    public static boolean isFileExists(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File f = new File(filePath);
        // isFile already implies that the path exists, so directories return false here.
        if (!f.isFile()) {
            return false;
        }
        return f.exists();
    }

    public static boolean deleteFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        return deleteFile(new File(filePath));
    }

    /**
     * 删除指定路径的文件
     *
     * @param file File 将要删除的文件对象
     * @return boolean 如果删除成功，则返回true. 否则，返回false
     */
    public static boolean deleteFile(File file) {
        // The checks short-circuit: missing paths and directories return false without any delete
        // attempt.
        return file.exists() && file.isFile() && file.delete();
    }

    public static File getTmpDir(Context context) {
        File dir = new File(getCacheDir(context), "tmp");
        if (!dir.exists() || !dir.isDirectory()) {
            // The mkdirs result is ignored, so the returned directory may not exist if creation
            // failed.
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 删除文件夹及其下全部文件.
     *
     * @param deletePath String
     * @return boolean
     */
    public static boolean deleteDirectory(String deletePath) {
        Logger.log(null, "clear dir : " + deletePath);
        if (TextUtils.isEmpty(deletePath)) {
            return false;
        }

        // Children are cleared first because File.delete removes only empty directories. If
        // clearing reports false, the directory itself is kept.
        boolean res = clearDirectory(deletePath);
        if (res) {
            File file = new File(deletePath);
            res = file.delete();
        }
        return res;
    }

    /**
     * 清除指定路径的目录下面所有的文件和文件夹
     *
     * @param dirPath String 将要删除的目录路径
     * @return boolean 目录不存在时返回false；目录为空时返回true；否则返回最后一项的删除结果
     */
    public static boolean clearDirectory(String dirPath) {
        Logger.log(null, "clear dir : " + dirPath);
        if (TextUtils.isEmpty(dirPath)) {
            return false;
        }

        File entity = new File(dirPath);
        if (!entity.exists() || !entity.isDirectory()) {
            return false;
        }

        boolean flag = false;
        File[] files = entity.listFiles();

        // listFiles returns null on an I/O error, and an empty array when there are no entries;
        // both cases count as already clear.
        if (files == null || files.length <= 0) {
            return true;
        }

        // Each subdirectory is removed through deleteDirectory, which clears it recursively. flag
        // keeps only the last entry's result: if entry a fails and then b succeeds, the result is
        // true, but the parent's own delete still fails because a remains. Entries that are
        // neither files nor directories leave flag unchanged.
        for (File file : files) {
            if (file.isDirectory()) {
                flag = deleteDirectory(file.getPath());
            } else if (file.isFile()) {
                flag = deleteFile(file.getPath());
            }
        }
        return flag;
    }

    public static boolean renameFile(String originPath, String newPath) {
        if (TextUtils.isEmpty(newPath) || TextUtils.isEmpty(originPath)) {
            throw new IllegalArgumentException();
        }

        File originFile = new File(originPath);
        if (!originFile.exists() || !originFile.isFile()) {
            return false;
        }

        File newFile = new File(newPath);
        // An existing target file is deleted so renameTo can take its place. Otherwise the
        // target's parent folders are created first; a path with no parent passes null to
        // makeDirs, which returns false.
        if (newFile.exists() && newFile.isFile()) {
            newFile.delete();
        } else {
            makeDirs(new File(newPath).getParent());
        }

        // The result reflects only renameTo; the earlier delete and folder creation are not
        // checked.
        return originFile.renameTo(newFile);
    }

    /**
     * Null is ignored, and close failures are logged instead of thrown, which suits finally
     * blocks.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            Logger.logException(e);
        }
    }

    public static File getPopiDir() {
        // Builds DCIM/Popi in public external storage. The folder is created when missing, but it
        // is returned whether or not creation worked.
        File file = new File(StringHelper.appendPair(new StringBuilder()
                        .append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)),
                File.separator,
                "Popi"
        ));
        File dir = null;
        if (file.exists()) {
            dir = file;
        } else {
            makeDirs(file.getAbsolutePath());
            dir = file;
        }
        return dir;
    }

    /**
     * 读取输入流中的数据.
     *
     * @param is InputStream
     * @return StringBuilder 数据内容
     */
    public static StringBuilder readStream(InputStream is) {
        // Decodes UTF-8 line by line and appends \n to every line, including the last. Lines
        // ending in CRLF therefore come back with a plain \n, and the final line gains one even if
        // the input had none. On an I/O error the text read so far is returned, and the reader is
        // closed in finally.
        BufferedReader br = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
        String line;
        StringBuilder result = new StringBuilder();
        try {
            while ((line = br.readLine()) != null) {
                result.append(line).append("\n");
            }
        } catch (IOException e) {
            Logger.logException(e);
        } finally {
            FileUtils.closeQuietly(br);
        }
        return result;
    }

    public static File getCacheDir(Context context) {
        // Prefers the app's external cache directory. When that is unavailable, it falls back to
        // .Popi/cache under the external storage root, or under /sdcard if that root is null. The
        // fallback folder is not created here.
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            File sd = Environment.getExternalStorageDirectory();
            String path = sd == null ? "/sdcard" : sd.getAbsolutePath();
            path = StringHelper.appendPair(new StringBuilder(), path, "/.Popi/cache");
            cacheDir = new File(path);
        }
        return cacheDir;
    }

    /**
     * 转换字节到16进制,将签名后的byte[]转化为string
     *
     * @param in byte[]
     * @return String 转化后的字符串
     */
    public static String bytesToHex(byte in[]) {
        StringBuilder out = new StringBuilder();
        // Null or empty input returns null, not an empty string. Otherwise each byte becomes two
        // upper-case hex digits, so {0x0F, 0xA0} gives "0FA0".
        if (in == null || in.length <= 0) {
            return null;
        }
        for (int i = 0; i < in.length; i++) {
            String hex = Integer.toHexString(in[i] & 0xFF).toUpperCase();
            if (hex.length() < 2) {
                out.append(0);
            }
            out.append(hex);
        }
        return out.toString();
    }

    /**
     * 对文件夹以及其中的文件进行压缩
     *
     * @param file 原始文件
     * @param outputStream 压缩输出流
     * @param dir 条目所在的目录
     */
    public static void zipFile(File file, ZipOutputStream outputStream, String dir) throws IOException {
        String strZipPath;
        // A blank dir puts the entry at the archive root. Otherwise dir and the name are joined
        // with the platform separator, so zipping folder logs with dir "" gives its child a.txt
        // the entry logs/a.txt.
        if (dir.trim().length() == 0) {
            strZipPath = StringHelper.newBuilderOf(dir).append(file.getName()).toString();
        } else {
            strZipPath = StringHelper.newBuilderOf(dir)
                                     .append(File.separator)
                                     .append(file.getName())
                                     .toString();
        }

        // Directories get no entry of their own, only their files do, so an empty folder adds
        // nothing to the archive.
        if (file.isDirectory()) {
            // 获取此文件夹中的文件以及下级文件夹的 File[]
            File[] subFiles = file.listFiles();
            // 遍历
            for (File subFile : subFiles) {
                // 递归
                zipFile(subFile, outputStream, strZipPath);
            }
        } else {
            // 输入流
            final int bufSize = 1024 * 1024;
            byte buf[] = new byte[bufSize];
            // The file is copied in 1 MB chunks into the newly opened entry. The input is closed
            // in finally even if writing fails, and closeEntry runs only after the copy finishes.
            BufferedInputStream origin = new BufferedInputStream(new FileInputStream(file), bufSize);
            try {
                // 将压缩文件的新文件名设为 strZipPath 的值
                outputStream.putNextEntry(new ZipEntry(strZipPath));
                // 壓縮
                int count;
                while ((count = origin.read(buf)) != -1) {
                    outputStream.write(buf, 0, count);
                }
            } finally {
                origin.close();
            }
            outputStream.flush();
            // 关闭此 ZIP 条目
            outputStream.closeEntry();
        }
    }
}
