/*
 * Builds a download-manager screen: a bottom banner with an exit button, and above it an
 * expandable list with two groups, downloads in progress and files already in /sdcard/momark/. The
 * constructor first handles the download URL, either opening an existing APK or starting a new
 * download through the shared DownloadTaskManager. It then builds the views and fills the list
 * with loadGroups. The finished tree is kept in rootLayout and is not added to this view, so
 * callers must get it from getRootLayout. The context must be an Activity, because the constructor
 * casts it to set the title.
 */
package com.dorlavo.momark.view.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavo.momark.util.AssetImageLoader;
import com.dorlavo.momark.util.DisplayUtil;
import com.dorlavo.momark.util.DownloadUi;
import com.dorlavo.momark.util.download.DownloadNotifier;
import com.dorlavo.momark.util.download.DownloadTaskManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DownloadManagerLayout extends RelativeLayout {

	private RelativeLayout rootLayout;
	private ExpandableListView listView;
	private String fileName;
	
	ImageView exitButton;
	boolean enableAd = false;
	String sourceUrl;
	String dirSuffix = ".donsonmomark";
	
	private List groupData;
	private List childData;
    
	/**
	 * Shared singleton whose task count and progress list feed the in-progress group.
	 */
	public DownloadTaskManager downloadManager = DownloadTaskManager.getInstance();
	
	private String downloadUrl;
	
	public Context context;
	
	public DownloadManagerLayout(Context context, String isDownloadManager, boolean enableAd, String url) {
		super(context);
		this.context = context;
		this.enableAd = enableAd;
		// Only the exact string "true" puts url into downloadUrl. Any other value keeps it as
		// sourceUrl, and handleDownload then gets null and returns at once.
		if("true".equals(isDownloadManager)){
			downloadUrl = url;
		}else{
			sourceUrl = url;
		}
		handleDownload(downloadUrl);
		
		RelativeLayout layout = new RelativeLayout(context);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, DisplayUtil.dipToPx(context,50));
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
    	RelativeLayout bannerLayout = new RelativeLayout(context);
    	// Id 100 lets the list container be placed ABOVE the banner through addRule.
    	bannerLayout.setId(100);
    	Drawable background = new BitmapDrawable(AssetImageLoader.loadBitmap(context,"momark_banner.png"));
    	bannerLayout.setBackgroundDrawable(background);
    	
    	exitButton = new ImageView(context);
    	exitButton.setImageBitmap(AssetImageLoader.loadBitmap(context,"momark_exit.png"));
		LayoutParams exitParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		exitParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		exitParams.rightMargin = DisplayUtil.dipToPx(context,20);
		exitParams.topMargin = DisplayUtil.dipToPx(context,16);
		exitButton.setOnClickListener(new ExitClickListener(this));
    	bannerLayout.addView(exitButton,exitParams);
		layout.addView(bannerLayout, params);
		
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		listView = new ExpandableListView(context);
		listView.setId(111);
		listView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		linearLayout.addView(listView);
		LayoutParams linearParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT - bannerLayout.getHeight());
		linearParams.addRule(RelativeLayout.ABOVE, 100);
		layout.addView(linearLayout,linearParams);

		loadGroups();
		rootLayout = layout;
		((Activity) context).setTitle("下载管理");
	}
	
	/**
	 * Returns at once for a null or empty URL. The file name is the text after the last slash, for
	 * example "a/b/app.apk" gives "app.apk". If a file with that name is already in the folder, it
	 * is opened, unless it is still downloading, in which case nothing happens. Otherwise a new
	 * download starts only when the extension is apk (in any case) and the manager is not already
	 * fetching that URL.
	 */
	private void handleDownload(String downloadUrl){
		if(downloadUrl == null || downloadUrl.equals("") ) return;
		
		File downloadDir = new File("/sdcard/momark/");
        if(!downloadDir.exists()) {
        	downloadDir.mkdir();
        }
        
        fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
        boolean fileNoExist = true;
        List fileList = new ArrayList();
        
        List fileData = listDownloadedFiles();
        if (fileData.size() != 0) {
			for (int i = 0; i < fileData.size(); i++) {
				Map child = (Map) fileData.get(i);
				fileList.add((String) child.get("child"));
			}
		}
        for (int i = 0; i < fileList.size(); i++) {
			String s = (String) fileList.get(i);
			if(s.equals(fileName))
				fileNoExist = false;
		}
        if(!fileNoExist){
        	if(!downloadManager.isDownloading(downloadUrl)){
        		openApk("/sdcard/momark/" + fileName);
        	}
        	return;
        }
        
        if(!downloadManager.isDownloading(downloadUrl)) {
        	String end=downloadUrl.substring(downloadUrl.lastIndexOf(".") + 1,downloadUrl.length()).toLowerCase();
        	if (end.equals("apk")){
        		DownloadNotifier notificationManager = new DownloadNotifier(context);
        		DownloadUi downloadUi = new DownloadUi(context);
        		TextView sizeTextView = new TextView(context);
        		downloadManager.startDownload(this, downloadUrl, downloadUi, notificationManager, sizeTextView);
        	}
        }
	}

	/**
	 * Returns one map per plain file in the folder, keyed "child", the same shape loadGroups uses
	 * for in-progress rows. Subfolders are skipped, and a missing folder (listFiles returns null)
	 * gives an empty list.
	 */
	private static List listDownloadedFiles() {
		File f = new File("/sdcard/momark/");
		File[] files=f.listFiles();  
		List fileList = new ArrayList();
		if(files!=null){
			for (File file : files) {
				if(!file.isDirectory()) {
					Map fileMap = new HashMap();
					fileMap.put("child", file.getName());
					fileList.add(fileMap);
				}
			}
			return fileList;
		}
		return fileList;
	}

	/**
	 * Rebuilds both lists from scratch and sets a new adapter on every call, so calling it again
	 * refreshes the screen. Group 0 holds the manager's progress strings, group 1 the files on
	 * disk, and every group is expanded afterwards.
	 */
	public final void loadGroups() {
		groupData = new ArrayList();
		Map downloadingMap = new HashMap();
		downloadingMap.put("group", "正在下载");
		Map downloadedMap = new HashMap();
		downloadedMap.put("group", "已下载");
		groupData.add(downloadingMap);
		groupData.add(downloadedMap);
		List downloadingData = new ArrayList();
		if(downloadManager.getTaskCount() != 0){
			for (int i = 0; i < downloadManager.getProgressList().size(); i++) {
				Map childMap = new HashMap();
    			String speedData = (String) downloadManager.getProgressList().get(i);
    			childMap.put("child",speedData);
				downloadingData.add(childMap);
			}
		}
		
		List downloadedData = listDownloadedFiles();
		
		childData = new ArrayList();
		childData.add(downloadingData);
		childData.add(downloadedData);
		
		DownloadListAdapter adapter = new DownloadListAdapter(this, context, groupData, childData);
        listView.setAdapter(adapter);
        int groupCount = adapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
		      listView.expandGroup(i); 
		}
	}
	
	/**
	 * Returns without doing anything for an empty string or a non-apk extension. Only the name
	 * after the last slash is kept and joined back onto /sdcard/momark/. FLAG_ACTIVITY_NEW_TASK
	 * lets startActivity work from a context that is not an Activity.
	 */
	public final void openApk(String downloadUrl){
		if(downloadUrl.equals("")) return;
		String end=downloadUrl.substring(downloadUrl.lastIndexOf(".") + 1,downloadUrl.length()).toLowerCase();//获取后缀
		if(!end.equals("apk")) return;
		
		String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
		Intent intent = new Intent();     
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		String type= getMimeType(new File("/sdcard/momark/" + fileName));
		intent.setDataAndType(Uri.fromFile(new File("/sdcard/momark/" + fileName)), type);
		context.startActivity(intent);
	}
	
	static String getMimeType(File file) {
    	String type = "*";
    	String fName = file.getName();

    	String end=fName.substring(fName.lastIndexOf(".") + 1,fName.length()).toLowerCase();
    	if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") ||
    			end.equals("xmf") || end.equals("ogg") || end.equals("wav")){
    		type = "audio"; 
    	}
    	else if (end.equals("3gp") || end.equals("mp4")){
    		type = "video";
    	}
    	else if (end.equals("jpg") || end.equals("gif") || end.equals("png") ||
    			end.equals("jpeg") || end.equals("bmp")){
    		type = "image";
    	}
    	else if (end.equals("apk")) {
    		type = "application/vnd.android.package-archive";
    	}
    	else{
    		type="*";
    	}
    	// Every family except apk gets the wildcard subtype, because the apk type is already
    	// complete.
    	if(!end.equals("apk")) {
    		type += "/*";
    	}
    	return type;
    }
    
    public final RelativeLayout getRootLayout() {
    	return rootLayout;
    }
    
}
