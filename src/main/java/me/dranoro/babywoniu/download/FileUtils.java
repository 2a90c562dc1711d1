/*
 * Stores downloaded songs, images and a song list under the external storage root. Each
 * constructor call recomputes the static SDCardRoot that every path starts from, so the static
 * isFileExist relies on an instance built earlier. The stream and image writers create the
 * directory first, then the file through createSDFile, which rejects names that resolve outside
 * that directory. write2SDFromInput copies a download in 4 KB chunks, reports each chunk to a
 * ProgressCallback, and stops once the Mp3Info is flagged cancelled. Song metadata is appended as
 * comma-separated lines to music_list.txt.
 */
package me.dranoro.babywoniu.download;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

import me.dranoro.babywoniu.Mp3Info;

public class FileUtils {
    /**
     * Folder under SDCardRoot that delSongs, readSongInfo and saveSongInfo use.
     */
    private String songsDirName = "babysongs";// 歌曲存放目录
    private File songFile = null;
    private String line = null;
    private BufferedReader reader = null;
    //SD卡根路径
    public static String SDCardRoot = null;
    private String songListFileName = "music_list.txt";

    public FileUtils() {
        //獲取外部存儲，手機自帶的SDcard路徑
        SDCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        Log.d("FileUtils--SDcardroot==", SDCardRoot.toString());
    }

    /**
     * 将输入流中的数据复制到SD卡上的文件
     * 
     * @param path
     * @param fileName
     * @param ins
     */
    public int copy2SDFromAsset(String path, String fileName, InputStream ins) {
        // Returns 1 only after every byte is copied and flushed. Any exception leaves 0, including
        // a name that createSDFile rejects.
        int ret = 0;
        FileOutputStream outStream = null;
        
        try {
            createSDDir(path);
            File file = createSDFile(fileName, path);
            outStream = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int len = 0;
            while ((len = ins.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            outStream.flush();
            ret = 1;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                outStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 在SD卡上创建目录
     * 
     * @param dirName
     */
    public File createSDDir(String dirName) {
        // The mkdir result is only printed. It is also false when the directory already exists, so
        // callers go on either way.
        File dir = new File(SDCardRoot + dirName + File.separator);
        System.out.println("create dir " + dir.mkdir());
        return dir;
    }

    /**
     * 在SD卡上创建文件
     * 
     * @throws IOException
     */
    public File createSDFile(String fileName, String dir) throws IOException {
        File file = new File(SDCardRoot + dir + File.separator + fileName);
        System.out.println("FileUtils--file-->" + file);
        // The canonical check rejects names such as "../x" that resolve outside SDCardRoot + dir,
        // throwing before any file is created.
        if (!isInsideDir(new File(SDCardRoot + dir), file)) {
            throw new IOException("Invalid file name: " + fileName);
        }
        file.createNewFile();
        return file;
    }

    /**
     * 判断文件是否位于指定目录之内
     */
    private static boolean isInsideDir(File baseDir, File file) throws IOException {
        // Adding the separator stops a sibling such as "babysongs2" from passing as a prefix match
        // for "babysongs".
        String basePath = baseDir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(basePath);
    }

    /**
     * 删除SD卡上的文件
     * 
     * @param fileName
     */
    public int delSongs(String fileName) {
        // Returns 1 once deletion of <fileName>.mp4 in songsDirName is attempted, so a missing
        // file also gives 1. It returns 0 when the path resolves outside that folder or an
        // exception occurs.
        int ret = 0;
        try {
            File file = new File(SDCardRoot + songsDirName + File.separator
                    + fileName + ".mp4");
            Log.d("FileUtils---", "delFile ===" + file);
            if (!isInsideDir(new File(SDCardRoot + songsDirName), file)) {
                return ret;
            }
            file.delete();
            ret = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 判断SDCard上的文件夹是否已经存在
     * @param dirName
     * @return
     */
    public boolean isDirExist(String dirName) {
        File file = new File(SDCardRoot + dirName + File.separator);
        return file.exists();
    }

    /**
     * 判断SD卡上的文件是否存在
     * 
     * @param fileName
     * @return
     */
    public static boolean isFileExist(String fileName, String dir) {
        // Reads whatever SDCardRoot the last constructor set. Before any FileUtils is built, the
        // path starts with "null".
        File file = new File(SDCardRoot + dir + File.separator + fileName);
        return file.exists();
    }

    /**
     * 读取歌曲信息
     * 
     * @param fileName
     * @return
     */
    public String readSongInfo(String fileName) {
        // Every line gets a "\n", so the result ends with a newline even if the file's last line
        // had none. A missing file is logged and yields an empty string.
        StringBuffer sb = new StringBuffer();
        try {
            File songFile = new File(SDCardRoot + songsDirName + File.separator + fileName);
            Log.d("FileUtils--file--->", SDCardRoot + songsDirName + File.separator + fileName);
            reader = new BufferedReader(new FileReader(songFile));
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.d("FileUtils--sb--->", sb.toString());
        return sb.toString();
    }

    /**
     * 保存图片到SD卡
     * 
     * @param dir
     * @param fileName
     * @param bitmap
     * @return
     */
    public File saveImage2SDFromInput(String dir, String fileName,
            Bitmap bitmap) {
        BufferedOutputStream bos = null;
        File targetFile = null;
        try {
            createSDDir(dir);
            targetFile = createSDFile(fileName, dir);
            bos = new BufferedOutputStream(new FileOutputStream(targetFile));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                bos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Still returns the file if compressing or flushing fails after creation. It is null only
        // when createSDFile threw.
        return targetFile;
    }

    public void saveMessage(String id, String mp3Name, String mp3Size,
            File songFile) {
        try {
            // Append mode adds one "id,name,size" line per call. The fields are written unescaped,
            // so a comma inside a name adds a field.
            FileWriter fw = new FileWriter(songFile, true);
            fw.write(id + "," + mp3Name + "," + mp3Size + "\n");
            fw.flush();
            fw.close();
            Log.d("FileUtils--songinfo.txt===>", id + "," + mp3Name + ","
                    + mp3Size + "\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存歌曲信息
     * 
     * @param mp3Info
     */
    public void saveSongInfo(Mp3Info mp3Info) {
        try {
            String nameId = mp3Info.getId();
            String mp3Name = mp3Info.getMp3Name();
            String mp3Size = mp3Info.getMp3Size();
            // 如果歌曲信息文件不存在就创建
            if (!isFileExist(songListFileName, songsDirName)) {
                songFile = createSDFile(songListFileName, songsDirName);
                saveMessage(nameId, mp3Name, mp3Size, songFile);
            } else {
                songFile = new File(SDCardRoot + songsDirName + File.separator + songListFileName);
                saveMessage(nameId, mp3Name, mp3Size, songFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将一个InputStream里面的数据写入到SD卡中
     */
    public File write2SDFromInput(String path, Mp3Info mp3Info,
                                  InputStream input, ProgressCallback callback) {
        File file = null;
        FileOutputStream output = null;
        try {
            int len = 0;
            // The file is named by the song id plus ".mp4", the same name that delSongs removes
            // and that HttpDownloader checks.
            String fileName = mp3Info.getId()+".mp4";
            createSDDir(path);
            file = createSDFile(fileName, path);
            output = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            // The cancel flag is tested after each read, so once cancelled, the chunk just read is
            // dropped unwritten. The callback gets each chunk's length, not a running total.
            while ((len = input.read(buffer)) != -1 && !mp3Info.getIsCancel()) {
                output.write(buffer, 0, len);
                callback.progress(len);
            }
            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The file is returned even when the copy was cancelled or cut short, so callers compare
        // its length with the expected size.
        Log.d("FileUtils--filesize==", "" + (file == null ? 0 : file.length()));
        return file;
    }
}
