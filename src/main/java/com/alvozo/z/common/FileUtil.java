package com.alvozo.z.common;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件工具类
 * <ul>
 * <strong>Read File</strong>
 * <li>read file to string</li>
 * <li>read file to byte[]</li>
 * </ul>
 * <ul>
 * <strong>Write/Create File</strong>
 * <li>write file from String</li>
 * <li>write file from byte[]</li>
 * <li>create new File</li>
 * </ul>
 * <ul>
 * <strong>Get File Info</strong>
 * <li>get file size</li>
 * <li>get total size of files in directory</li>
 * <li>get the file format</li>
 * <li>get file name with no format,just file name</li>
 * <li>get file name with format, file name + format</li>
 * </ul>
 * <ul>
 * <strong>Delete File</strong>
 * <li>delete file</li>
 * <li>delete all children of directory</li>
 * <li>delete the directory is empty, not have any children</li>
 * </ul>
 * <ul>
 * <strong>Rename Path, special File</strong>
 * </ul>
 * <ul>
 * <strong>List Path or Files</strong>
 * </ul>
 * <ul>
 * <strong>Copy File</strong>
 * <li>copy File </li>
 * </ul>
 * <ul>
 * <strong>Temp File</strong>
 * <li>create temp file </li>
 * </ul>
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    /**
     * Throws so that the class cannot be instantiated, even through reflection.
     */
    private FileUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 获取文件类型:之后的内容
     *
     * @return 返回文件格式类型，例如java
     */
    public static String getFileFormat(String fileAllName) {
        // With no '.', lastIndexOf gives -1 and the whole name is returned; "demo.java" gives
        // "java", "a.tar.gz" gives "gz".
        int startIndex = fileAllName.lastIndexOf('.');
        return fileAllName.substring(startIndex + 1);
    }

    /**
     * 获取文件名.格式 之间的字符串，就是文件名，不含格式
     *
     * @param fileAllName 例如"demo.java”
     * @return 返回文件名，"demo"
     */
    public static String getFileNameNoFormat(String fileAllName) {
        // The name needs a '.' after its last separator, or substring throws; "/sd/demo.java" has
        // the separator at 3 and the dot at 8, giving substring(4, 8) = "demo".
        int endIndex = fileAllName.lastIndexOf('.');
        int startIndex = fileAllName.lastIndexOf(File.separator);
        return fileAllName.substring(startIndex + 1, endIndex);
    }

    /**
     * 获取文件名，包含文件格式
     *
     * @param fileAllName file
     * @return 例如"demo.java"
     */
    public static String getFileName(String fileAllName) {
        // With no separator, startIndex + 1 is 0 and the whole string comes back.
        int startIndex = fileAllName.lastIndexOf(File.separator);
        return fileAllName.substring(startIndex + 1);
    }

    /**
     * 检查文件是否存在
     *
     * @param filePath 文件完整路径
     * @return true：文件存在, false：文件不存在
     */
    public static boolean checkFileExists(String filePath) {
        File file = new File(filePath);
        return checkFileExists(file);
    }

    /**
     * 检查文件是否存在
     *
     * @param file file
     * @return true：文件存在, false：文件不存在
     */
    public static boolean checkFileExists(File file) {
        boolean status;
        // isFile() is false for missing paths and directories, so this is true only for an
        // existing regular file.
        if (file.isFile()) {
            status = file.exists();
        } else {
            status = false;
        }
        return status;
    }

    /**
     * 检查路径是否存在
     *
     * @param pathName 文件夹路径
     * @return true:文件夹存在, false:文件夹不存在
     */
    public static boolean checkDirectoryExists(String pathName) {
        File path = new File(pathName);
        boolean status;
        // isDirectory() is false for missing paths and plain files, so only an existing directory
        // gives true.
        if (path.isDirectory()) {
            status = path.exists();
        } else {
            status = false;
        }
        return status;
    }

    /**
     * 检查路径是否存在
     *
     * @param file directory
     * @return true:文件夹存在, false:文件夹不存在
     */
    public static boolean checkDirectoryExists(File file) {
        boolean status;
        if (file.isDirectory()) {
            status = file.exists();
        } else {
            status = false;
        }
        return status;
    }

    /**
     * 创建文件夹，若文件夹已存在，则放回这个文件夹的类
     *
     * @param pathName 文件夹路径
     * @return 创建成功后文件夹的类，失败则返回null.
     */
    public static File createDirectory(String pathName) {
        File file = new File(pathName);
        // An existing directory is returned as is; if mkdirs cannot create the path, for example
        // because a file has that name, null is returned.
        if (!checkDirectoryExists(file)) {
            boolean status = file.mkdirs();
            if (status) {
                return file;
            }
            return null;
        }
        return file;
    }

    /**
     * 创建文件，若文件已存在，则直接返回该文件
     *
     * @param path     文件夹路径
     * @param fileName 文件名
     * @return 创建后文件的类，创建失败则返回null
     */
    public static File createFile(String path, String fileName) throws IOException {
        File file = null;
        // Returns null when the directory cannot be made or createNewFile reports false; an
        // existing file is returned without being truncated.
        if (createDirectory(path) != null) {
            file = new File(path, fileName);
            if (file.exists()) {
                return file;
            } else {
                boolean result = file.createNewFile();
                if (!result) {
                    return null;
                }
            }
        }
        return file;
    }

    /**
     * Unlike the two-argument overload, this returns null when a regular file already exists at
     * pathName.
     */
    public static File createFile(String pathName) throws IOException {
        File file = null;
        if (!checkFileExists(pathName)) {
            file = new File(pathName);
            file.createNewFile();
        }
        return file;
    }

    /**
     * 读取文件信息
     *
     * @param pathName 文件路径 + 文件名
     * @return 返回读取的字节数组，若读取失败，则返回null.
     */
    public static byte[] read(String pathName) throws IOException {
        // Returns null for a missing path or a directory, as well as logging.
        if (checkFileExists(pathName)) {
            FileInputStream in = new FileInputStream(pathName);
            byte[] bytes = readInputStreamToBytes(in);
            in.close();
            return bytes;
        }
        Log.e(TAG, "读取数据失败，请检查读取文件名完整（路径+文件名）");
        return null;
    }

    public static byte[] read(String path, String fileName) throws IOException {
        // File(parent, child) adds the separator, so path need not end with one.
        String fileAllName = new File(path, fileName).getAbsolutePath();
        if (checkFileExists(fileAllName)) {
            FileInputStream in = new FileInputStream(fileAllName);
            byte[] bytes = readInputStreamToBytes(in);
            in.close();
            return bytes;
        }
        Log.e(TAG, "读取数据失败，请检查读取文件名完整");
        return null;
    }

    public static String readInputStreamToString(InputStream is) throws IOException {
        byte[] bytes = readInputStreamToBytes(is);
        // Decodes with the platform default charset, which is UTF-8 on Android.
        return new String(bytes);
    }

    /**
     * Reads 1024 bytes at a time until -1; an empty stream gives a zero-length array. Only the
     * buffer is closed here, and the caller keeps ownership of is.
     */
    public static byte[] readInputStreamToBytes(InputStream is) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int i;

        while ((i = is.read(buf)) != -1) {
            bo.write(buf, 0, i);
        }
        byte[] bytes = bo.toByteArray();
        bo.close();
        return bytes;
    }

    /**
     * 向文件中写入内容,字符串
     *
     * @param filePathName 文件路径 + 文件名
     * @param content      写入内容
     * @return true: 写入成功; false: 写入失败。
     */
    public static boolean write(String filePathName, String content) throws IOException {
        // Encodes with the platform default charset, the same one readInputStreamToString decodes
        // with.
        return write(filePathName, content.getBytes());
    }

    /**
     * 向文件中写入内容,字节数组
     *
     * @param filePathName 文件路径 + 文件名
     * @param content      内容
     * @return true: 写入成功; false: 写入失败。
     */
    public static boolean write(String filePathName, byte[] content) throws IOException {
        // FileOutputStream creates or truncates the file and throws FileNotFoundException if the
        // parent directory is missing. Any failure throws, so the method never returns false.
        FileOutputStream fos = new FileOutputStream(filePathName);
        fos.write(content);
        fos.close();
        return true;
    }

    /**
     * 向文件中写入内容,字符串
     *
     * @param path     文件路径
     * @param fileName 文件名
     * @param content  写入内容
     * @return true: 写入成功; false: 写入失败。
     */
    public static boolean write(String path, String fileName, String content) throws IOException {
        return write(path, fileName, content.getBytes());
    }

    /**
     * 向文件中写入内容,字节数组
     *
     * @param path     文件路径
     * @param fileName 文件名
     * @param content  内容
     * @return true: 写入成功; false: 写入失败。
     */
    public static boolean write(String path, String fileName, byte[] content) throws IOException {
        // path and fileName are joined directly, so path must end with File.separator for the file
        // to land inside path.
        if (createDirectory(path) != null) {
            File file = new File(path + fileName);
            if (!checkFileExists(file)) {
                createFile(path + fileName);
            }
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(content);
            fos.close();
            return true;
        }
        return false;

    }


    /**
     * 获取文件大小 byte
     *
     * @return 该路径存在的文件的大小size
     */
    public static long getFileSize(String pathName) {
        // Returns 0 for a missing path or a directory, the same result as for an empty file.
        long size = 0;
        if (checkFileExists(pathName)) {
            File file = new File(pathName);
            size = file.length();
        }
        return size;
    }

    /**
     * 返回指定单位的数值大小
     * @param size byte
     * @return
     */
    public static String convertFileSize(long size) {
        String unit = "";
        // "#.00" always gives two decimals and may drop the integer part: 1536 gives "1.50KB", 512
        // gives "512.00B", 0 gives ".00B". The thresholds are 1024, 1024² and 1024³.
        DecimalFormat df = new DecimalFormat("#.00");
        if (size < 1024) {
            unit = "B";
            return df.format((double) size) + unit;
        } else if (size < 1048576) {
            unit = "KB";
            return df.format((double) size / 1024) + unit;
        } else if (size < 1073741824) {
            unit = "MB";
            return df.format((double) size / 1048576) + unit;
        } else {
            unit = "G";
            return df.format((double) size / 1073741824) + unit;
        }

    }

    /**
     * 取得文件夹大小
     *
     * @param f file
     * @return long 该文件夹的大小size
     */
    public static long getDirSize(File f) {
        // Returns 0 unless f is an existing directory. Each subdirectory adds its own length() as
        // well as the sizes of everything below it.
        long dir_size = 0;
        if (checkDirectoryExists(f.getAbsolutePath())) {
            File[] file = f.listFiles();
            for (File children_file : file) {
                if (children_file.isFile()) {
                    dir_size += children_file.length();
                } else if (children_file.isDirectory()) {
                    dir_size = dir_size + children_file.length();
                    dir_size = dir_size + getDirSize(children_file);
                }
            }
        }
        return dir_size;
    }

    /**
     * 取得文件夹中的文件个数
     *
     * @param f file
     * @return long 文件夹的文件个数
     */
    public long getFileList(File f) {
        // Counts non-directory entries in the whole tree: each subdirectory is replaced by its own
        // count, and size-- removes the directory itself. Two files plus a subdirectory holding
        // three files gives 3 + 3 - 1 = 5.
        long size = 0;
        File flist[] = f.listFiles();
        size = flist.length;
        for (File file : flist) {
            if (file.isDirectory()) {
                size = size + getFileList(file);
                size--;
            }
        }
        return size;
    }


    /**
     * 删除文件夹
     *
     * @param dirPath the delete path
     * @return true: 删除成功 false:删除失败
     */
    public static boolean deleteDirectory(String dirPath) {
        boolean status = false;
        if (checkDirectoryExists(dirPath)) {
            File file = new File(dirPath);
            SecurityManager checker = new SecurityManager();
            checker.checkDelete(file.toString());
            // Only direct children are deleted. A child directory that still has content stays,
            // and then the final delete returns false.
            String files[] = file.list();
            for (int i = 0; i < files.length; i++) {
                File f = new File(file.toString() + File.separator + files[i]);
                f.delete();
            }
            status = file.delete();
        }
        return status;
    }

    /**
     * 删除文件
     *
     * @param filePath 文件路径
     * @return true:删除成功 false: 删除失败
     */
    public static boolean deleteFile(String filePath) {
        boolean status = false;
        if (checkFileExists(filePath)) {
            File file = new File(filePath);
            status = file.delete();
        }
        return status;
    }


    public static boolean deleteFile(File file) {
        boolean status = false;
        if (checkFileExists(file.getAbsolutePath())) {
            status = file.delete();
        }
        return status;
    }

    /**
     * 删除文件夹，若文件夹内存在子文件则禁止删除
     *
     * @param path 文件夹路径
     * @return 删除情况，共几种情况：1 文件夹不可写； 2 子文件个数不为0； 3 删除失败；0 删除成功
     */
    public static int deleteBlankPath(String path) {
        // Return codes: 1 not writable, 2 not empty, 3 delete failed, 0 deleted. A missing path
        // cannot be written, so it gives 1.
        File f = new File(path);
        if (!f.canWrite()) {
            return 1;
        }
        // list() is null when path is not a directory, so a writable plain file skips code 2 and
        // is deleted.
        if (f.list() != null && f.list().length > 0) {
            return 2;
        }
        if (f.delete()) {
            return 0;
        }
        return 3;
    }

    /**
     * 重命名文件或文件夹
     *
     * @param oldPath 原来的文件，文件夹地址
     * @param newPath 新的文件，文件夹地址
     * @return true: 重命名成功 false: 重命名失败
     */
    public static boolean reNamePath(String oldPath, String newPath) {
        File oldF = new File(oldPath);
        File newF = new File(newPath);
        // renameTo gives only a boolean, with no reason for a failure.
        return oldF.renameTo(newF);
    }

    /**
     * 清除文件夹中的文件
     * @param dir 文件夹路径
     */
    public static void clearFileWithPath(String dir) {
        // Only files are deleted; no directory is removed.
        List<File> files = listPathFiles(dir);
        if (files.isEmpty()) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                clearFileWithPath(f.getAbsolutePath());
            } else {
                f.delete();
            }
        }
    }




    /**
     * 列出root目录下所有子目录
     *
     * @param root 给定的根目录
     * @return 遍历后子文件夹中的所有存在文件夹的地址
     */
    public static List<String> listPath(String root) {
        // Looks at direct children only; directories whose names start with "." are left out. A
        // root that is not a directory gives an empty list.
        List<String> allDir = new ArrayList<>();
        SecurityManager checker = new SecurityManager();
        File path = new File(root);
        checker.checkRead(root);
        //过滤掉以"."开始的文件夹
        if (path.isDirectory())
            for (File f : path.listFiles()) {
                if (f.isDirectory() && !f.getName().startsWith(".")) {
                    allDir.add(f.getAbsolutePath());
                }
            }
        return allDir;
    }

    /**
     * 遍历给指定路径下的所有文件
     *
     * @param root string
     * @return list of files
     */
    public static List<File> listPathFiles(String root) {
        // root must be an existing directory; otherwise listFiles returns null and the loop throws
        // NullPointerException. The regular files of root and of all its subfolders are returned.
        List<File> allDir = new ArrayList<>();
        SecurityManager checker = new SecurityManager();
        File path = new File(root);
        checker.checkRead(root);
        File[] files = path.listFiles();
        for (File f : files) {
            if (f.isFile()) {
                allDir.add(f);
            } else {
                allDir.addAll(listPathFiles(f.getAbsolutePath()));
            }
        }
        return allDir;
    }


    /**
     * 复制文件
     *
     * @param src  原先文件所在的地址
     * @param to 新文件地址
     * @return true: 复制成功； false: 复制失败
     */
    public static boolean copyFile(String src, String to) throws IOException {
        boolean status = false;
        File srcFile = new File(src);
        File destFile = new File(to);
        status = copyFile(srcFile, destFile);
        return status;
    }

    /**
     * 复制文件
     *
     * @param src  原文件
     * @param dest 新文件
     * @return true: 复制成功； false: 复制失败
     */
    public static boolean copyFile(File src, File dest) throws IOException {
        boolean status = false;
        // Returns false only when src is not an existing regular file. An existing dest is
        // overwritten.
        if (checkFileExists(src.getAbsolutePath())) {
            FileInputStream in = new FileInputStream(src);
            FileOutputStream out = new FileOutputStream(dest);
            copyFile(in, out);
            in.close();
            out.close();
            status = true;
        } else {
            Log.e(TAG, "被复制文件不存在，复制失败！");
        }
        return status;
    }

    /**
     * 文件复制
     *
     * @param in  输入流
     * @param out 输出流
     */
    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        // Neither stream is flushed or closed here; the caller owns both.
        int byteCount = 0;
        byte[] buffer = new byte[1024];
        while ((byteCount = in.read(buffer)) != -1) {
            out.write(buffer, 0, byteCount);
        }
    }

    /**
     * 创建临时文件
     *
     * @param path   路径
     * @param prefix 前缀
     * @param suffix 后缀
     * @return 临时文件的类，创建失败则返回null
     */
    public static File createTempFile(String path, String prefix, String suffix) throws IOException {
        // File.createTempFile needs a prefix of at least three characters, and a null suffix
        // becomes ".tmp". Returns null if the directory cannot be created.
        File dir = createDirectory(path);
        if (dir != null) {
            return File.createTempFile(prefix, suffix, dir);
        }
        return null;
    }
}
