package me.dranoro.babywoniu;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

public class ImageHandler implements Handler.Callback{
	Bitmap bitmap=null;
	Handler uiHandler;
	private ImageView imageView;
	public Bitmap loadImage(final String imageId, final String url){
		LoadImageThread it = new LoadImageThread(this,imageId,url);
		it.start();
		return bitmap;
	}
	public ImageHandler(ImageView v) {
		 imageView=v;
		 uiHandler=new Handler(this);
	 }
	
	public boolean handleMessage(Message msg) {
		Log.d("ImageHandler--handleMessageThread--->",""+Thread.currentThread().getId());
		Bitmap drawable = (Bitmap) msg.obj;
		Log.d("ImageHandler--handleMessage",""+drawable);
		Log.d("ImageHandler--handleMessage","here");
	    if (drawable != null) {
	    	Log.d("ImageHandler--drawable",""+drawable);
	    	imageView.setImageBitmap(drawable);
	    } else {
	         imageView.setImageResource(R.drawable.loading3);
	    }
	    return true;
	 }
}
