/*
 * Uploads a gimbal firmware image from the app assets over the application's TCP command channel,
 * page by page, then polls for the upgrade result. init must run first: it loads the whole file
 * into memory, counts the pages and marks the manager ready. startUpdate shows a progress dialog
 * and sends page 1. Each page packet is resent every 50 ms until a reply passed to changeUpload
 * asks for another page. A 5 s handler timeout stops sending if no request comes. A request past
 * the last page switches to polling, which ends when uploadState sees state 0x03.
 */
package com.sj.baselibrary.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sj.baselibrary.base.SJBaseApplication;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ObjectUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 云台升级
 */
public class PtzUpdateManager {
    private static PtzUpdateManager mInstance;

    private Context mContext;
    private static String FILE_NAME;
    /**
     * Firmware bytes carried per packet. The page count and each packet's length derive from it.
     */
    private static final int PAGE_SIZE_MAX = 200;
    private int mFileSize;
    private int mPageSum;
    private byte mFileBytes[];

    private ProgressDialog mUpdateDialog;
    private Timer sendFirmwareTimer;
    private Timer uploadTimer;

    private Handler mHandler;
    /**
     * Stays false until init has loaded the file. The timeout clears it, after which startUpdate,
     * changeUpload and uploadState do nothing until init runs again.
     */
    private boolean isReady = false;

    public static PtzUpdateManager getInstance() {
        if (mInstance == null) {
            mInstance = new PtzUpdateManager();
        }
        return mInstance;
    }

    public void init(Context context) {
        mContext = context;
        FILE_NAME = "YT-F11_PR32-11C8-22-8-12.bin";
        // The handler is bound to the calling thread's looper, so init must run on a thread that
        // has one.
        mHandler = new Handler(Looper.myLooper());
        try {
            InputStream is = SJBaseApplication.getInstance().getAssets().open(FILE_NAME);
            // available() is taken as the file size. A short read is only logged, and the unread
            // tail of the array stays zero.
            mFileSize = is.available();
            mFileBytes = new byte[mFileSize];
            int readLength = is.read(mFileBytes);
            if (readLength != mFileSize) {
                LogUtils.e("读取的文件长度不正确");
            }
            // Ceiling division: 1050 bytes gives 5 full pages plus 50 bytes, so 6 pages.
            mPageSum = mFileSize / PAGE_SIZE_MAX;
            if (mFileSize % PAGE_SIZE_MAX > 0) {
                mPageSum++;
            }
            isReady = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        LogUtils.d(mPageSum, mFileSize);
    }

    public void startUpdate() {
        if (!isReady) return;

        mUpdateDialog = new ProgressDialog(mContext);
        mUpdateDialog.setMessage("正在上传...");
        mUpdateDialog.show();
        sendData(0);
    }

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            isReady = false;
            if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
                mUpdateDialog.dismiss();
                mUpdateDialog = null;
            }

            if (sendFirmwareTimer != null) {
                sendFirmwareTimer.cancel();
                sendFirmwareTimer = null;
            }
            //升级超时
        }
    };

    public void changeUpload(byte[] data) {
        if (!isReady) return;

        if (data.length < 7) return;
        // The byte is used as is, and sendData adds one, so 0 sends page 1 and a value equal to
        // mPageSum starts polling.
        int wantPageNo = data[6];
        sendData(wantPageNo);
    }

    public void uploadState(byte[] data) {
        if (!isReady) return;

        if (data.length < 5) return;
        // Only state 0x03 is acted on. Any other state leaves the polling timer running.
        int stateCode = data[4];
        if (stateCode == 0x03) {
            //升级完成
            if (uploadTimer != null) {
                uploadTimer.cancel();
                uploadTimer = null;
            }
            if (mUpdateDialog != null) {
                mUpdateDialog.dismiss();
            }
        }
    }

    /**
     * Example with 1050 bytes and 6 pages: wantPageNo 5 gives nowPage 6 and size 1050 % 200 = 50.
     * For a 1200-byte file the remainder is 0, so the last page is a full 200.
     */
    public void sendData(int wantPageNo) {
        //停止发送数据
        if (sendFirmwareTimer != null) {
            sendFirmwareTimer.cancel();
            sendFirmwareTimer = null;
        }

        int nowPage = wantPageNo + 1;
        int size;
        if (nowPage == mPageSum) {
            //最后一包
            size = mFileSize % PAGE_SIZE_MAX;
            if (size == 0) {
                size = PAGE_SIZE_MAX;
            }
        } else {
            size = PAGE_SIZE_MAX;
        }
        // Layout: 0xFF, 'S', 'T', 'C', total pages, packet length, page number, then size data
        // bytes from index 7, with the checksum in the final byte. The 8 counts the 7 header bytes
        // plus the checksum. Each header value is stored as a single byte.
        int byteLength = 8 + size;
        byte[] data = new byte[byteLength];
        data[0] = (byte) 0xFF;

        data[1] = (byte) 'S';
        data[2] = (byte) 'T';
        data[3] = (byte) 'C';
        data[4] = (byte) mPageSum;//总页数
        data[5] = (byte) byteLength;//包长度
        data[6] = (byte) nowPage;//现在第几页
        // Past the last page the packet is still built and logged, but it carries no data and is
        // never sent.
        if (nowPage <= mPageSum) {
            System.arraycopy(mFileBytes, (nowPage - 1) * PAGE_SIZE_MAX, data, 7, size);
        }

        byte checkSum = 0;
        // Covers indices 1 to byteLength-3. For a 200-byte page that is 1 to 205, leaving out the
        // 0xFF at 0, the data byte at 206 and the checksum slot at 207.
        for (int i = 1; i <= byteLength - 3; i++) {
            checkSum = (byte) (checkSum ^ data[i]);
        }
        data[byteLength - 1] = checkSum;
        LogUtils.d(nowPage, byteLength, ObjectUtils.bytesToHexString(data));

        if (nowPage <= mPageSum) {
            //开启定时发送数据
            sendFirmwareTimer = new Timer();
            sendFirmwareTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    SJBaseApplication.getInstance().writeTCPCmd(data);
                }
            }, 0, 50);

            // Each new page restarts the 5 s timeout, so it fires only if no page request arrives
            // within 5 s of the last one.
            mHandler.removeCallbacks(timeoutRunnable);
            mHandler.postDelayed(timeoutRunnable, 5000);
        } else {
            //文件数据上传完成，读取上传结果
            if (mUpdateDialog != null) {
                mUpdateDialog.setMessage("正在升级...");
            }
            // A request past the last page switches to polling the upgrade state every 50 ms until
            // uploadState sees 0x03. The page timeout no longer applies, and a repeated request
            // replaces the polling timer.
            mHandler.removeCallbacks(timeoutRunnable);
            if (uploadTimer != null) {
                uploadTimer.cancel();
            }
            uploadTimer = new Timer();
            uploadTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    readUpload();
                }
            }, 0, 50);
        }
    }

    private void readUpload() {
        //读取上传状态
        byte[] readUpdate = {(byte) 0xFF, 'S', 'T', 'D', 1};
        SJBaseApplication.getInstance().writeTCPCmd(readUpdate);
    }
}
