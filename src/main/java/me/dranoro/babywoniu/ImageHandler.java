/*
 * Loads a bitmap on a LoadImageThread and shows it in one ImageView. The Handler is created in the
 * constructor, so it is bound to the Looper of the thread that constructs the object.
 */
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
	public Bitmap loadImage(final String imageName, final String dir){
		LoadImageThread it = new LoadImageThread(this,imageName,dir);
		it.start();
		return bitmap;
	}
	public ImageHandler(ImageView v) {
		 imageView=v;
		 uiHandler=new Handler(this);
	 }
	
	/**
	 * Sets the bitmap carried in msg.obj, or shows the loading3 drawable when it is null. Returns
	 * true to mark the message handled.
	 */
	public boolean handleMessage(Message msg) {
		Log.d("ImageHandler--handleMessageThread--->",""+Thread.currentThread().getId());
		Bitmap image = (Bitmap) msg.obj;
		Log.d("ImageHandler--handleMessage",""+image);
		Log.d("ImageHandler--handleMessage","here");
	    if (image != null) {
	    	Log.d("ImageHandler--drawable",""+image);
	    	imageView.setImageBitmap(image);
	    } else {
	         imageView.setImageResource(R.drawable.loading3);
	    }
	    return true;
	 }
}
