/*
 * Downloads one image off the UI thread and stores it in the shared ImageHandler's bitmap field.
 * It then posts message 0 to that handler's uiHandler, carrying the bitmap, or null when the
 * download throws.
 */
package me.dranoro.babywoniu;

import android.util.Log;

import me.dranoro.babywoniu.download.HttpDownloader;

/**
 * 异步加载图片线程
 * 
 */
final class LoadImageThread extends Thread {
    final ImageHandler handler;
    final String imageName,directory;

    LoadImageThread(ImageHandler handler, String imageName,String dir) {
        this.handler = handler;
        this.imageName = imageName;
        this.directory = dir;
    }

    public final void run() {
        try {
            HttpDownloader downloader = new HttpDownloader();
            // 下载图片
            handler.bitmap = downloader.downloadImage(imageName, directory);
            Log.d("ImageHander--loadImageThead==", ""
                    + Thread.currentThread().getId());
            Log.d("ImageHandler--loadImage", "" + handler.bitmap);
            handler.uiHandler.obtainMessage(0, handler.bitmap)
                    .sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
            // The failure message carries null in obj, and handler.bitmap is cleared only after it
            // has been posted.
            handler.uiHandler.obtainMessage(0, null).sendToTarget();
            handler.bitmap = null;
        }
    }

}
