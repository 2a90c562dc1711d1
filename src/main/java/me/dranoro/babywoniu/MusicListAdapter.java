/*
 * Feeds the song list to a ListView and decides what a tap on a row does. initDataFromSDCard first
 * fills the rows from the saved list file. loadDataFromServer then fetches the server list on a
 * worker thread, and handleMessage, running on the handler's thread, merges it in by song id and
 * rewrites the saved file. musicInfos keeps row order while infoById maps ids to the same Mp3Info
 * objects, so status changes made by the download callbacks appear in getView after
 * notifyDataChanged. A tap plays a complete local video, copies a bundled one from assets, or
 * starts or confirms a download.
 */
package me.dranoro.babywoniu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.DataSetObserver;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import me.dranoro.babywoniu.download.FileUtils;
import me.dranoro.babywoniu.service.DownloadService;

/**
 * MusicListItem 适配器
 * 
 */
public class MusicListAdapter implements Handler.Callback,
        AdapterView.OnItemClickListener, ListAdapter {
    /**
     * Rows in display order, indexed by list position in getView, getItem and onItemClick.
     */
    private ArrayList musicInfos = new ArrayList();
    /**
     * Maps a song id to the same Mp3Info object held in musicInfos. The download callbacks look
     * songs up here, so a song absent from this map cannot be marked cancellable or finished.
     */
    private HashMap infoById = new HashMap();
    /**
     * DataSetObservers registered by the ListView; notifyDataChanged calls them in registration
     * order.
     */
    private ArrayList observers = new ArrayList();
    private String logTag = "MusicListAdapter--";
    private Context context;
    private String listFileName = "music_list.txt";
    private final String songDir = "babysongs";
    /**
     * Server location of the song list; its file name part matches listFileName, the name the list
     * is also saved under locally.
     */
    final String listUrl = "http://babymusicres.example/babymusic/"
            + listFileName;

    /**
     * Parses the server list text, one song per line with comma-separated columns. It keeps only
     * lines whose fourth column contains the letter c and whose id passes the directory check in
     * parseSongInfo. Any exception, such as a line with fewer than four columns or a non-numeric
     * size, discards the whole result and returns null, which handleMessage reports as a network
     * error.
     */
    @SuppressWarnings("unchecked")
    private static ArrayList parseSongList(String result) {
        ArrayList musicInfos = null;
        try {
            FileUtils fileUtils = new FileUtils();
            // 存放文件目录
            String fileDir = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + File.separator;
            // A fresh list is built on each call; merging into musicInfos is left to
            // handleMessage.
            musicInfos = new ArrayList();
            String[] itemStrings = result.split("\n");
            Log.d("MusicListAdapter--items_num", "" + itemStrings.length);

            Mp3Info mp3Info;
            for (int i = 0; i < itemStrings.length; i++) {
                // 每行以逗号分隔，第四列含有 'c' 的才加入列表
                int flag = itemStrings[i].split(",")[3].indexOf('c');
                if (flag != -1) {
                    mp3Info = parseSongInfo(itemStrings[i], fileDir);
                    if (mp3Info != null) {
                        musicInfos.add(mp3Info);
                    }
                }
            }
            Log.d("MusicListAdapter--music_info==", musicInfos.toString());
        } catch (Exception e) {
            e.printStackTrace();
            musicInfos = null;
        }

        return musicInfos;
    }

    /**
     * Builds an Mp3Info from one row: column 0 is the id and also the album image name, column 1
     * the name, column 2 the size in bytes. A size of 0 marks a video bundled in the assets, which
     * this method always marks as downloaded. For any other size, a local file counts as
     * downloaded only when its length equals the listed size.
     */
    private static Mp3Info parseSongInfo(String itemString, String fileDir) {
        Mp3Info mp3Info = new Mp3Info();
        String[] itemEles = itemString.split(",");
        // Returns null for ids whose resolved path would fall outside babysongs, for example an id
        // containing ../, so that callers skip the row.
        if (!isInsideDir(new File(fileDir + "babysongs"), new File(fileDir
                + "babysongs" + File.separator + itemEles[0] + ".mp4"))) {
            return null;
        }
        mp3Info.setId(itemEles[0]);
        mp3Info.setMp3Name(itemEles[1]);
        mp3Info.setMp3Size(itemEles[2]);
        mp3Info.setMp3Album(itemEles[0]);
        mp3Info.setCanCancel(false);
        mp3Info.setIsCancel(false);
        // parseInt throws on a non-numeric size, and both callers catch this outside their loop.
        int mp4size = Integer.parseInt(itemEles[2]);
        Log.d("MusicListAdapter--mp4size==", "" + mp4size);
        String mp3Status;
        if (mp4size == 0) {
            mp3Status = "[已下载]";
            Log.d("MusicListAdapter--music_status==", mp3Status);
        } else {
            File file = new File(fileDir + "babysongs" + File.separator
                    + itemEles[0] + ".mp4");
            Log.d("MusicListAdapter--serverfile====>", "" + file);

            Log.d("MusicListAdapter--paseinfomp4size==",String.format("mp4size==%d, filesize==%d",mp4size,file.length()));
            if (mp3Info.isExist()) {
                if (file.length() == mp4size) {
                    mp3Status = "[已下载]";
                } else {
                    // A local file whose length differs from the listed size is treated as
                    // incomplete and deleted, so the row reads as not downloaded.
                    file.delete();
                    mp3Status = "[未下载]";
                }
            } else {
                mp3Status = "[未下载]";
            }

        }
        mp3Info.setMp3Status(mp3Status);
        return mp3Info;
    }

    /**
     * Compares canonical paths, which resolve .. segments. The trailing separator on the base
     * stops a sibling directory such as babysongs2 from matching babysongs. An IOException while
     * resolving counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The context is used to inflate rows, show toasts and dialogs, and start the player activity
     * or the download service.
     */
    public MusicListAdapter(Context c) {
        context = c;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public int getCount() {
        return musicInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return musicInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, which is why hasStableIds returns false.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Reuses convertView when the ListView offers one and otherwise inflates mp3_list, whose root
     * must be a MusicListItem for the cast to hold. In either case setMp3Info rebinds every part
     * of the row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MusicListItem listItem = null;
        if (convertView == null) {
            listItem = (MusicListItem) LayoutInflater.from(context).inflate(
                    R.layout.mp3_list, null);
        } else {
            listItem = (MusicListItem) convertView;
        }

        listItem.setMp3Info((Mp3Info) musicInfos.get(position));

        return listItem;

    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return musicInfos.size() > 0 ? false : true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    /**
     * Calls onChanged on each registered observer so the ListView re-reads the count and the rows.
     */
    public void notifyDataChanged() {
        Log.d("MusicListAdapter notifyDataChanged",
                String.format("musicinfos size = %d", musicInfos.size()));
        for (int i = 0; i < observers.size(); i++) {
            Log.d("MusicListAdapter notifyDataChanged",
                    String.format("observer.onChanged i=%d", i));
            ((DataSetObserver) observers.get(i)).onChanged();
        }
    }

    /**
     * Chooses the action from the listed size and the local file. Size 0 plays the bundled video,
     * copying it from assets first when the local copy is absent or not the built-in length. A
     * non-zero size plays a complete file and otherwise downloads it. One intent, carrying the
     * Mp3Info, is pointed at VideoActivity or DownloadService with setClass.
     */
    public void onItemClick(AdapterView parent, View view, int position,
            long id) {
        String fileDir = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator;
        Mp3Info mp3Info = (Mp3Info) musicInfos.get(position);

        Intent intent = new Intent();
        intent.putExtra("mp3Info", mp3Info);
        int mp4size = Integer.parseInt(mp3Info.getMp3Size());
        File file = new File(fileDir + "babysongs" + File.separator
                + mp3Info.getId() + ".mp4");
        Log.d("MusicListAdapter--mp4size===>",
                String.format("string mp4size = %s, int mp4size = %d",
                        mp3Info.getMp3Size(), mp4size));

        if (mp4size == 0) {
            // A bundled video counts as present only at exactly this byte length; any other length
            // is replaced by a fresh copy from assets.
            if (mp3Info.isExist() && file.length() == 3164743) {// 内置视频的文件大小
                intent.setClass(context, VideoActivity.class);
                context.startActivity(intent);
            } else {
                // The old file is removed before the asset named after the id is copied into
                // babysongs. If opening or copying fails, the exception is only logged and no
                // playback starts.
                file.delete();
                AssetManager am = context.getAssets();
                String fileName = mp3Info.getId() + ".mp4";
                InputStream is;
                try {
                    is = am.open(fileName);
                    FileUtils fu = new FileUtils();
                    fu.copy2SDFromAsset(songDir,
                            mp3Info.getId() + ".mp4", is);
                    intent.setClass(context, VideoActivity.class);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        } else {
            if (mp3Info.isExist() && file.length() == mp4size) {
                intent.setClass(context, VideoActivity.class);
                context.startActivity(intent);
            } else {

                Network network = new Network();
                Log.d(logTag + "onclicklistener==", ""
                        + network.isWifiActive(context));
                // On Wi-Fi the download starts at once; on any other network the user is asked
                // first, with the size shown in megabytes.
                if (network.isWifiActive(context)) {
                    Toast.makeText(context, "开始下载，请稍等...", Toast.LENGTH_SHORT)
                            .show();
                    intent.setClass(context, DownloadService.class);
                    context.startService(intent);
                } else {
                    // 大小换算为M，保留两位小数（向下取整）
                    // Example: 5000000 bytes / 1048576 = 4.768..., which floors to 4.76.
                    double mp3Size = mp4size / 1024.0 / 1024.0;
                    BigDecimal b = new BigDecimal(mp3Size);
                    float f = b.setScale(2, BigDecimal.ROUND_FLOOR)
                            .floatValue();
                    // Yes hands the prepared intent to StartDownloadClickListener, and No goes to
                    // CancelDialogClickListener with this adapter.
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            context);
                    builder.setMessage(
                            "歌曲--" + mp3Info.getMp3Name() + " 将会消耗您" + f
                                    + "M手机流量，确定要下载吗？\n建议使用无线网络下载")
                            .setTitle("温馨提示")
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setPositiveButton("Yes",
                                    new StartDownloadClickListener(this, context,
                                            intent))
                            .setNegativeButton("No",
                                    new CancelDialogClickListener(this));
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        }
    }

    /**
     * 将正在下载的歌曲标记为可取消
     * 
     * @param downloadingIds
     *            正在下载的歌曲id集合
     */
    public void onAcceptDownloading(ArrayList downloadingIds) {
        // Each id goes through onCancelDownload, so observers are notified once per id; an empty
        // list only logs.
        int size = downloadingIds.size();
        if (size == 0) {
            Log.d("MusicListAdapter",
                    "the size of downloading is 0");
        } else {
            for (int i = 0; i < size; i++) {
                String id = (String) downloadingIds.get(i);
                onCancelDownload(id);
            }
        }
    }

    /**
     * 下载前检查是否能取消，如可以修改界面
     * 
     * @param id
     *            歌曲id
     */
    public void onCancelDownload(String id) {
        // Only songs found in infoById whose status is the not-downloaded literal become
        // cancellable. Observers are notified even when the id is unknown.
        Mp3Info mp3Info = (Mp3Info) infoById.get(id);
        if (mp3Info != null) {
            if (mp3Info.getMp3Status() == "[未下载]") {
                mp3Info.setCanCancel(true);
            }
        }
        this.notifyDataChanged();
    }

    /**
     * 设置当前歌曲的canCancel属性为false; 并检查文件大小
     * 
     * @param id
     *            歌曲id
     */
    public void onDownloadFinish(String id) {
        // Cancelling ends for the song in every case. The status becomes downloaded, with a toast,
        // only when the local file length equals the listed size; otherwise the status stays as it
        // was.
        Mp3Info mp3Info = (Mp3Info) infoById.get(id);
        if (mp3Info != null) {
            mp3Info.setCanCancel(false);

            String fileDir = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + File.separator;
            File file = new File(fileDir + "babysongs" + File.separator + id
                    + ".mp4");
            if (mp3Info.isExist()) {
                if (file.length() == Integer.parseInt(mp3Info.getMp3Size())) {
                    mp3Info.setMp3Status("[已下载]");
                    Toast.makeText(context, "下载成功，点击播放", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }
        this.notifyDataChanged();
    }

    /**
     * The Handler binds to the calling thread's looper with this adapter as its callback, so
     * handleMessage runs on the thread that calls this method. UrlDownloadThread receives both the
     * adapter and the handler and fetches the list in the background.
     */
    @SuppressWarnings("unchecked")
    public void loadDataFromServer() {
        /**
         * 实现异步加载
         */

        Handler uiHandler = new Handler(this);

        new UrlDownloadThread(this, uiHandler).start();

    }

    /**
     * Expects the list text in msg.obj. Null, or text that parseSongList rejects, only shows a
     * network-error toast and leaves the current rows untouched. Otherwise the saved list is
     * deleted, each parsed row is written back through saveSongInfo, and rows are merged by id:
     * known ids are updated in place, new ids are appended, and songs missing from the new list
     * remain. Exceptions are logged, and the method returns true in every case.
     */
    public boolean handleMessage(Message msg) {
        try {
            String result = (String) msg.obj;
            if (result == null) {
                Log.d("MusicListAdapter handleMessage", "网络出错 result=null");
                Toast.makeText(context,
                        "网络错误，无法更新歌曲列表", Toast.LENGTH_LONG).show();
            } else {
                ArrayList musicinfosLoad = parseSongList(result);
                if (musicinfosLoad == null) {
                    Toast.makeText(context,
                            "网络错误，无法更新歌曲列表", Toast.LENGTH_LONG).show();
                } else {
                    // 存放文件目录
                    String fileDir = Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + File.separator;
                    File fileOfList = new File(fileDir + "babysongs"
                            + File.separator + listFileName);
                    FileUtils fileUtils = new FileUtils();
                    // 若有旧的列表文件，则删除
                    if (fileUtils.isFileExist(listFileName, songDir)) {
                        fileOfList.delete();
                    }
                    // 用新的Mp3Info和已有的Mp3Info比较，来更新musicinfos
                    Mp3Info newinfo;
                    int indexNow;
                    for (indexNow = 0; indexNow < musicinfosLoad.size(); indexNow++) {

                        newinfo = (Mp3Info) musicinfosLoad.get(indexNow);
                        Log.d("wantto", "mp3Info to write to file ===" + newinfo.getId());
                        fileUtils.saveSongInfo(newinfo);
                        // 服务器上有，本地已经有的 则更新信息，服务器上有，本地没有，则添加
                        if (infoById.containsKey(newinfo.getId())) {
                            Log.d("wantto", "info====" + newinfo.getId());
                            Mp3Info thisOne = (Mp3Info) infoById.get(newinfo
                                    .getId());
                            String localSize = thisOne.getMp3Size();
                            String localName = thisOne.getMp3Name();

                            Log.d("wantto", "mp3sz====" + localSize);
                            Log.d("wantto", "new mp3sz====" + newinfo.getMp3Size());
                            Log.d("wantto", "mp3name====" + localName);
                            Log.d("wantto", "new mp3name====" + newinfo.getMp3Name());

                            if (localName != newinfo.getMp3Name()
                                    || Integer.parseInt(localSize) != Integer
                                            .parseInt(newinfo.getMp3Size())) {
                                if (localName == newinfo.getMp3Name()
                                        && Integer.parseInt(localSize) != Integer
                                                .parseInt(newinfo.getMp3Size())) {
                                    // 只有大小不同，名字相同
                                    thisOne.setMp3Size(newinfo.getMp3Size());
                                    Log.d("wantto", "info update size=="
                                            + newinfo.getMp3Size());
                                    // 查看文件是否存在，并且文件大小和列表中的大小
                                    // 相同，则说明真实存在，然后再setMp3Status
                                    File file = new File(fileDir + "babysongs"
                                            + File.separator
                                            + newinfo.getId() + ".mp4");
                                    // When the size changes, the status is recomputed against the
                                    // new size. For example, a new size of 2000 with a 2000-byte
                                    // local file gives downloaded, while a 1500-byte file gives
                                    // not downloaded.
                                    String mp3Status = "[未下载]";
                                    if (thisOne.isExist()) {
                                        if (file.length() == Integer
                                                .parseInt(newinfo.getMp3Size())) {
                                            mp3Status = "[已下载]";
                                        }
                                    }
                                    thisOne.setMp3Status(mp3Status);
                                } else if (localName != newinfo.getMp3Name()
                                        && Integer.parseInt(localSize) == Integer
                                                .parseInt(newinfo.getMp3Size())) {
                                    // 名字不同，大小相同
                                    thisOne.setMp3Name(newinfo.getMp3Name());
                                    Log.d("wantto", "info update names=="
                                            + newinfo.getMp3Name());
                                } else {
                                    // 大小名字都不同,就更新歌曲名字和大小,并判断歌曲是否存在，存在并对大小，一致，则为"已下载"
                                    thisOne.setMp3Size(newinfo.getMp3Size());
                                    thisOne.setMp3Name(newinfo.getMp3Name());
                                    Log.d("wantto", "info update names==both=="
                                            + newinfo.getMp3Name() + ".."
                                            + newinfo.getMp3Size());
                                    // 查看文件是否存在，并且文件大小和列表中的大小
                                    // 相同，则说明真实存在，然后再setMp3Status
                                    File file = new File(fileDir + "babysongs"
                                            + File.separator
                                            + newinfo.getId() + ".mp4");
                                    String mp3Status = "[未下载]";
                                    if (thisOne.isExist()) {
                                        if (file.length() == Integer
                                                .parseInt(newinfo.getMp3Size())) {
                                            mp3Status = "[已下载]";
                                        }
                                    }
                                    thisOne.setMp3Status(mp3Status);
                                }
                            }
                        } else {
                            // New ids are appended at the end, so existing rows keep their
                            // positions.
                            infoById.put(newinfo.getId(), newinfo);
                            musicInfos.add(newinfo);

                        }
                    }
                    notifyDataChanged();
                    Log.d("wantto", musicInfos.toString());
                    Log.d("MusicListAdapter--notifyDataChanged", "true");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public void initDataFromSDCard() {
        FileUtils fileUtils = new FileUtils();
        // 存放文件目录
        String fileDir = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator;
        Log.d("MusicListAdapter--red rom", "sd");

        if (!fileUtils.isDirExist(songDir)) {
            fileUtils.createSDDir(songDir);
        }
        try {
            boolean haveOrNotSd = fileUtils.isFileExist(
                    listFileName, songDir);
            Log.d("MusicListAdapter--hava9rnotsd===", "" + haveOrNotSd);
            if (haveOrNotSd) {
                String sdSongsInfo = fileUtils.readSongInfo(listFileName);
                String[] infoRows = sdSongsInfo.split("\n");

                Mp3Info mp3Info;
                for (int i = 0; i < infoRows.length; i++) {
                    mp3Info = parseSongInfo(infoRows[i], fileDir);
                    if (mp3Info != null) {
                        musicInfos.add(mp3Info);
                        infoById.put(mp3Info.getId(), mp3Info);
                    }
                }
            }
            Log.d("MusicListAdapter--sdmusicinfos===>", musicInfos.toString());

        } catch (Exception e) {
            // A failure partway through, such as a malformed row, keeps the rows already added and
            // deletes the saved list so the next server load writes it afresh.
            e.printStackTrace();
            Toast.makeText(context, "您的歌曲列表，已经不是最新列表，请确保网络能正常更新",
                    Toast.LENGTH_LONG).show();
            File file = new File(fileDir + "babysongs" + File.separator
                    + listFileName);
            Log.d("MusicListAdapter--file====>", "" + file);
            file.delete();
            Log.d("MusicListAdapter--sdmusicinfos===>", "" + musicInfos);
        }

    }
}
