/*
 * Fetches song files, text and images over HTTP from a fixed base URL and leaves storage to
 * FileUtils. downFile skips songs already on disk at the expected size and reports 1, 0 or -1.
 * download returns the whole text body or null, and downloadImage decodes an image and saves a
 * JPEG copy.
 */
package me.dranoro.babywoniu.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import me.dranoro.babywoniu.Mp3Info;

public class HttpDownloader {
    /**
     * Holds the URL built by the latest call to download or getInputStreamFromUrl; each call
     * overwrites it.
     */
    private URL url = null;

    /**
     * 下载歌曲
     * 
     * @param mp3Info
     * @param path
     * @return
     */
    public int downFile(Mp3Info mp3Info, String path, ProgressCallback callback) {

        Log.d("HttpDownloader--", "Mp3Info==" + mp3Info.toString());
        // Returns 1 when the file already exists at the expected size, and 0 when a download's
        // written length equals that size. It returns -1 for a shortfall, a null file or any
        // exception, including a size that is not numeric.
        int ret = 0;
        try {
            FileUtils fileUtils = new FileUtils();
            String sdcardRoot = Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + File.separator;
            String fileName = mp3Info.getId() + ".mp4";
            String urlStr = "http://media.example/babymusic/" + fileName;// 歌曲文件的存放地址
            int originSize = Integer.parseInt(mp3Info.getMp3Size());// 歌曲文件的大小
            File downFile = new File(sdcardRoot + path + File.separator + fileName);// 要下载的歌曲文件
            Log.d("HttpDownloader==downFile==", "" + downFile);

            // Example: with an expected size of 5000, a 4096-byte file left by a cancelled
            // download fails the length check. It is then fetched again from the start and
            // overwritten.
            if (!FileUtils.isFileExist(fileName, path) || downFile.length() != originSize) {// 文件不存在或者文件大小不正确<<--重新下载
                //实现下载功能的核心方法
                InputStream inputStream = getInputStreamFromUrl(urlStr);
                System.out.println("test");
                File writtenFile = fileUtils.write2SDFromInput(path, mp3Info, inputStream, callback);
                Log.d("filesize==", String.format("downfile=%d, orifile=%d", writtenFile == null ? 0 : writtenFile.length(), originSize));
                if (writtenFile == null) {
                    ret = -1;
                } else if (writtenFile.length() == originSize) {
                    ret = 0;// 下载并保存完整
                } else {
                    ret = -1;// 下载并保存不完整
                }

            } else {
                ret = 1;// 未下载，已经存在
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = -1;
        }
        return ret;
    }

    /**
     * 根据URL下载文本内容，失败时返回null
     * 
     * @param urlStr
     */
    public String download(String urlStr) {
        // Lines are joined with "\n" under a 30-second connect timeout. Any failure while opening
        // or reading ends in null.
        StringBuffer sb = new StringBuffer();
        String line = null;
        BufferedReader reader = null;
        Log.d("urlStr>>>===", urlStr);
        try {
            url = new URL(urlStr);
            Log.d("urlStr>>>===", urlStr);
            HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setConnectTimeout(30 * 1000);
            reader = new BufferedReader(
                    new InputStreamReader(urlConn.getInputStream()));
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            // Returning from inside the try still runs the finally block that closes the reader.
            return sb.toString();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * 下载图片方法
     * 
     * @param fileName
     * @param path
     * @return
     */
    public Bitmap downloadImage(String fileName, String path) {
        // The bitmap is returned only when a copy was saved under babysongs with the same
        // fileName. A failed fetch or save returns null.
        Bitmap b = null;
        File file = null;
        try {
            String urlStr="http://media.example/babymusic/" + fileName;
            Log.d("HttpDownloader--imageUrl--->", urlStr);
            InputStream imageStream = getInputStreamFromUrl(urlStr);
            b = BitmapFactory.decodeStream(imageStream);
            imageStream.close();
            file = new FileUtils().saveImage2SDFromInput("babysongs", fileName, b);

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (file == null) {
            return null;
        }
        return b;
    }

    /**
     * 根据URL返回InputStream
     * 
     * @param urlStr
     * @return
     * @throws IOException
     */
    public InputStream getInputStreamFromUrl(String urlStr) throws IOException {
        url = new URL(urlStr);// 资源所在位置
        Log.d("downloadurl--->", urlStr);
        HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
        // Sets a 60-second connect timeout; the returned stream belongs to the caller.
        urlConn.setConnectTimeout(60 * 1000);// 超时时间设置：60s
        return urlConn.getInputStream();
    }
}
