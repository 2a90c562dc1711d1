/*
 * Row view for one song. setMp3Info fills in the album image, name, size in megabytes and status,
 * and swaps the text block for a cancel button while the song is cancellable. The image comes from
 * assets for bundled size-0 videos, from the babysongs directory when a local copy exists, and
 * otherwise from ImageHandler, falling back to the nopic drawable.
 */
package me.dranoro.babywoniu;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.math.BigDecimal;

/**
 * 视频列表界面的每一个具体视频item
 * 
 * 
 */
class MusicListItem extends LinearLayout {
    private String songDir = "babysongs";

    public MusicListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MusicListItem(Context context) {

        super(context);
        this.context = context;
    }

    /**
     * Set by both constructors; setMp3Info needs it to reach the asset manager.
     */
    Context context;

    public void setMp3Info(Mp3Info mp3Info) {
        String fileDir = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator;
        AssetManager am = context.getAssets();
        int mp4size = Integer.parseInt(mp3Info.getMp3Size());
        Log.d("MusicListItem--mp4size==",
                String.format("mp4name--%s,mp4Size--%d",mp3Info.getMp3Name(),mp4size));
        ImageView album = (ImageView) findViewById(R.id.music_album);
        // For bundled videos the album value is an asset file name. Errors while opening or
        // decoding are only logged, so a recycled row keeps the image it showed before.
        if (mp4size == 0) { // 大小为0的视频，图片从assets中读取
            try {
                String file = mp3Info.getMp3Album();
                Log.d("MusicListItem--file==", file);
                InputStream is = am.open(file);
                Drawable d = Drawable.createFromStream(is, "src");
                is.close();
                album.setImageDrawable(d);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("MusicListItem----exception", "youcuowu");
            }
        } else {
             Log.d("MusicListItem--imagesd==", "" + new File(fileDir + songDir +
             File.separator +mp3Info.getMp3Album()));
            if (mp3Info.isPicExist()) {// 首先判断sd卡上有的话，先用再说
                 Log.d("MusicListItem--ispcexist==", mp3Info.isPicExist()
                 +",,,"); 
                String imageUrl = fileDir + songDir + File.separator +
                 mp3Info.getMp3Album();
                 Log.d("MusicListItem--imagesdurl==", imageUrl);
                Drawable d = Drawable.createFromPath(imageUrl);
                album.setImageDrawable(d);
            } else {
                ImageHandler imageHandler = new ImageHandler(album);
                // A null result shows the nopic placeholder instead.
                Bitmap bitmap = imageHandler.loadImage(
                        mp3Info.getMp3Album(), songDir);
                if (bitmap == null) {
                    album.setImageResource(R.drawable.nopic);
                } else {
                    album.setImageBitmap(bitmap);
                }
            }
        }
        ((TextView) findViewById(R.id.music_name)).setText(mp3Info.getMp3Name());
        TextView tv_size,tv_status;
        tv_size = ((TextView) findViewById(R.id.music_size));
        tv_status = ((TextView) findViewById(R.id.music_status));
        String mp3Status = mp3Info.getMp3Status();
        // The size is floored to two decimals, so for example 3000000 bytes shows as 2.86M.
        double mp3Size = mp4size/1024.0/1024.0;
        BigDecimal b = new BigDecimal(mp3Size);
        float f = b.setScale(2,BigDecimal.ROUND_FLOOR).floatValue();
        tv_size.setText("视频大小: "+f+"M");
        // The downloaded status is drawn in opaque green and any other status in opaque red.
        if(mp3Status == "[已下载]"){
            tv_status.setTextColor(0xff00ff00);
        }else{
            tv_status.setTextColor(0xffff0000);
        }
        tv_status.setText(mp3Status);
        LinearLayout linearlayout=(LinearLayout)findViewById(R.id.text); 
        Button cancel = ((Button) findViewById(R.id.cancel));
        Log.d("MusicListItem---", "the status of download cancancel =="+mp3Info.getCanCancel());
        // While the song is cancellable, the cancel button replaces the text block and gets a
        // listener bound to this row and song. Otherwise the button is hidden and isCancel is
        // reset to false on every bind.
        if(mp3Info.getCanCancel()){
            cancel.setVisibility(View.VISIBLE);
            linearlayout.setVisibility(View.GONE);
            cancel.setOnClickListener(new CancelDownloadClickListener(this, mp3Info, cancel));   
        }else{
            cancel.setVisibility(View.GONE);
            linearlayout.setVisibility(View.VISIBLE);
            mp3Info.setIsCancel(false);
        }
        
    }
}
