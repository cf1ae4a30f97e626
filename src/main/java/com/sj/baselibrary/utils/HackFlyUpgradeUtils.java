/*
 * Pushes a firmware image stored in the app's assets to a connected device over TCP, one 64-byte
 * page at a time, while showing progress dialogs. The calls must come in order. updateFileName
 * fixes the asset name and the name, version and check fields cut from it. init then loads the
 * image and counts pages, and startRequest repeats an upgrade request. After that, onResult reacts
 * to each device reply. Timers resend the current packet until a reply moves things on, and a
 * shared 10-second timeout on the handler stops everything if the device goes quiet.
 */
package com.sj.baselibrary.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.sj.baselibrary.R;
import com.sj.baselibrary.base.SJBaseApplication;
import com.valdelix.baselibrary.utils.LogRecordUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ObjectUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class HackFlyUpgradeUtils {

    /**
     * Created lazily by getInstance; the constructor is private, so all callers share these
     * timers, dialogs and page counters.
     */
    private static HackFlyUpgradeUtils instance;


    /**
     * Filled in by updateFileName. init opens the asset named by FILE_NAME, and startRequest
     * copies the other three into its request packet.
     */
    public static String FILE_NAME;
    public static String FIRMWARE_NAME;
    public static String FIRMWARE_VERSION;
    public static byte[] FIRMWARE_CHECK;

    /**
     * Payload bytes carried per page; sendFirmware sends page n from offset n * 64 of the image.
     */
    private static final int PAGE_SIZE_MAX = 64;

    public static HackFlyUpgradeUtils getInstance() {
        if (instance == null) {
            instance = new HackFlyUpgradeUtils();
        }
        return instance;
    }


    private boolean inited = false;
    private Context context;
    private Handler handler;
    private Timer requestTimer;
    private Timer sendFirmwareTimer;
    private ProgressDialog readyLoadingDialog;
    private ProgressDialog sendDialog;
    private AlertDialog successDialog;
    private int nowPage;
    private int pageSum;

    /**
     * Cuts fields at fixed offsets from the file name. Characters 0 to 11 become the name and 13
     * to 24 the version. The four characters after "0x" (28 to 31) are parsed as hex into the
     * check bytes. A different name must keep this layout, or the substrings hold the wrong text
     * or throw.
     */
    public void updateFileName() {
        FILE_NAME = "BH-ST-ID0101-009.018.A683-0xFA49.bin";
        LogUtils.d("升级固件",SJBaseApplication.hyDroneInfo, SJBaseApplication.DRONE_TYPE,FILE_NAME);
        FIRMWARE_NAME = FILE_NAME.substring(0, 12);
        FIRMWARE_VERSION = FILE_NAME.substring(13, 25);
        FIRMWARE_CHECK = ObjectUtils.hexStringToByte(FILE_NAME.substring(28, 32));
    }

    private HackFlyUpgradeUtils() {
    }


    public void init(Context context) {
        this.context = context;

        LogRecordUtils.addLog("升级固件,飞机类型= " + SJBaseApplication.DRONE_TYPE);
        LogRecordUtils.addLog("升级固件文件名称 = " + FILE_NAME);

        LogUtils.d("升级固件",SJBaseApplication.hyDroneInfo, SJBaseApplication.DRONE_TYPE,FILE_NAME);

        // The handler is bound to the calling thread's looper, so timeoutRunnable later runs on
        // that thread. init therefore needs a thread with a looper, such as the main thread.
        handler = new Handler(Looper.myLooper());
        try (InputStream ips = SJBaseApplication.getInstance().getAssets().open(FILE_NAME)) {
            // The buffer is sized from available(), and firmwareSize comes from that size, not
            // from the count read returns; a short read is only logged.
            firmwareBytes = new byte[ips.available()];
            firmwareSize = firmwareBytes.length;
            int size = ips.read(firmwareBytes);
            if (size != firmwareSize) {
                LogUtils.e("读取的文件长度不正确");
            }
            // pageSum rounds up: a 1000-byte image gives 15 full pages plus a 40-byte remainder,
            // so 16 pages.
            pageSum = firmwareSize / PAGE_SIZE_MAX;
            if ( firmwareSize % PAGE_SIZE_MAX > 0) {
                pageSum += 1;
            }
            // inited becomes true only after the asset was read. If opening fails, startRequest
            // and onResult return without doing anything.
            inited = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void startRequest() {
        if (!inited) return;
        readyLoadingDialog = new ProgressDialog(context);
        readyLoadingDialog.setMessage(context.getString(R.string.text_update_pre));
        readyLoadingDialog.setCanceledOnTouchOutside(false);
        readyLoadingDialog.show();

        SJBaseApplication.fixedHackFly();

        // The request packet is 34 bytes. It holds header 0x68 0x7E 0x1E, 12 name bytes at 3, 12
        // version bytes at 15 and the image size at 27. The two check bytes sit at 31 and 32 in
        // the reverse order of FIRMWARE_CHECK. FIRMWARE_NAME and FIRMWARE_VERSION must encode to
        // at least 12 bytes, or arraycopy throws.
        byte[] data = new byte[34];
        data[0] = 0x68;
        data[1] = 0x7E;
        data[2] = 0x1E;
        System.arraycopy(FIRMWARE_NAME.getBytes(), 0, data, 3, 12);
        System.arraycopy(FIRMWARE_VERSION.getBytes(), 0, data, 15, 12);
        System.arraycopy(TransformationUtils.intToBytes(firmwareSize), 0, data, 27, 4);
        data[31] = FIRMWARE_CHECK[1];
        data[32] = FIRMWARE_CHECK[0];

        // The XOR runs over bytes 1 to 32, leaving out the leading 0x68, and goes into the last
        // byte.
        byte verify = 0;
        for (int i = 1; i <= 32; i++) {
            verify = (byte) (verify ^ data[i]);
        }

        data[33] = verify;

        // An earlier request timer is cancelled first so the old one stops. The new one repeats
        // every 100 ms after a 200 ms delay until a 0xFE reply or the timeout cancels it.
        if (requestTimer != null) {
            requestTimer.cancel();
        }
        requestTimer = new Timer();
        requestTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread, so writeTCPCmd is called off the
                // handler's thread.
                SJBaseApplication.getInstance().writeTCPCmd(data);
            }
        }, 200, 100);

        // Removing before posting keeps a single pending timeout and restarts the 10-second
        // window.
        handler.removeCallbacks(timeoutRunnable);
        handler.postDelayed(timeoutRunnable, 1000 * 10);

    }

    /**
     * Runs 10 s after the last startRequest or sendFirmware call unless a 0xFE reply removes it.
     * It closes both dialogs, stops both timers, shows a timeout toast and resets
     * showFirmwareVersion to 0.
     */
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (readyLoadingDialog != null && readyLoadingDialog.isShowing()) {
                readyLoadingDialog.dismiss();
                readyLoadingDialog = null;
            }
            if (requestTimer != null) {
                requestTimer.cancel();
                requestTimer = null;
            }
            if (sendFirmwareTimer != null) {
                sendFirmwareTimer.cancel();
                sendFirmwareTimer = null;
            }
            showToast(context.getString(R.string.text_update_fail_timeout));
            SJBaseApplication.showFirmwareVersion = 0;
            if (sendDialog != null) {
                sendDialog.dismiss();
                sendDialog = null;
            }
        }
    };

    public static final int CALLBACK_TIMEOUT = 1;


    private byte[] firmwareBytes;
    private int firmwareSize;

    /**
     * Dispatches on data[1]. 0xFE carries the device's upgrade status at data[27], and 0xFD asks
     * for a page; other values are ignored.
     */
    public void onResult(byte[] data) {
        if (!inited) {
            return;
        }
        switch (data[1]) {
            case (byte) 0xFE:
                int updateStatus = data[27];
                LogUtils.i("updateStatus", updateStatus);

                // Every status reply stops the request resend and the timeout, whatever the status
                // value.
                if (requestTimer != null) {
                    requestTimer.cancel();
                    requestTimer = null;
                }
                if (readyLoadingDialog != null && readyLoadingDialog.isShowing()) {
                    readyLoadingDialog.dismiss();
                    readyLoadingDialog = null;
                }
                handler.removeCallbacks(timeoutRunnable);

                // Status 0 means the transfer finished: the page timer and progress dialog stop
                // and a success dialog appears. successDialog is never reset to null, so this
                // instance shows it at most once.
                if (updateStatus == 0) {
                    SettingSPUtils.getInstance().setUpdateInterrupt(false);
                    if (sendDialog != null && sendDialog.isShowing()) {
                        sendDialog.dismiss();
                        sendDialog = null;
                    }

                    if (sendFirmwareTimer != null) {
                        sendFirmwareTimer.cancel();
                        sendFirmwareTimer = null;
                    }

                    if (successDialog == null) {
                        successDialog = new AlertDialog.Builder(context).setCancelable(false)
                                .setMessage(R.string.text_update_success)
                                .setPositiveButton(R.string.text_I_know, null)
                                .show();
                    }
                } else if (updateStatus == 1) {
                    // Status 1 starts the transfer at page 0. The interrupt flag is set true here,
                    // and any later listed final status clears it.
                    SettingSPUtils.getInstance().setUpdateInterrupt(true);
                    nowPage = 0;
                    sendFirmware();
                } else if (updateStatus == 2) {
                    // Statuses 2, 3, 4, 6 and 7 clear the interrupt flag and show a matching
                    // toast. Status 5 and unlisted values change nothing beyond the cancelling
                    // above.
                    SettingSPUtils.getInstance().setUpdateInterrupt(false);
                    showToast(context.getString(R.string.text_fail_unknow_reason));
                } else if (updateStatus == 3) {
                    SettingSPUtils.getInstance().setUpdateInterrupt(false);
                    showToast(context.getString(R.string.text_version_same));
                } else if (updateStatus == 4) {
                    SettingSPUtils.getInstance().setUpdateInterrupt(false);
                    showToast(context.getString(R.string.text_device_difference));
                } else if (updateStatus == 6) {
                    SettingSPUtils.getInstance().setUpdateInterrupt(false);
                    showToast(context.getString(R.string.text_update_fail_firmware_error));
                } else if (updateStatus == 7) {
                    SettingSPUtils.getInstance().setUpdateInterrupt(false);
                    showToast(context.getString(R.string.text_update_fail_step_error));
                }

                break;
            case (byte) 0xFD:
                // The page number needs bytes 3 to 6, so shorter replies are dropped.
                if (data.length < 7) {
                    break;
                }
                byte[] bytes = new byte[4];
                bytes[0] = data[3];
                bytes[1] = data[4];
                bytes[2] = data[5];
                bytes[3] = data[6];
                int requestedPage = TransformationUtils.bytesToInt(bytes);
                // Ignores page numbers outside 0..pageSum-1, which would index past
                // firmwareBytes.
                if (requestedPage < 0 || requestedPage >= pageSum) {
                    LogUtils.e("请求的页码超出范围", requestedPage);
                    break;
                }
                // The device sets the order. The page it asks for becomes nowPage and is sent, so
                // a repeated request just resends that page.
                nowPage = requestedPage;
                sendFirmware();
                break;
        }

    }

    /**
     * Builds the packet for nowPage and resends it every 50 ms, starting at once, until the next
     * page request or a final status replaces the timer. Each call also restarts the 10-second
     * timeout.
     */
    private void sendFirmware() {
        // The progress dialog is made on the first call only; after that only its progress moves,
        // with pageSum as its maximum.
        if (sendDialog == null) {
            sendDialog = new ProgressDialog(context);
            sendDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            sendDialog.setCanceledOnTouchOutside(false);
            sendDialog.setMax(pageSum);
            sendDialog.setMessage(context.getString(R.string.text_update_loading));
            sendDialog.show();
        }
        sendDialog.setProgress(nowPage);

        // Cancelling the previous timer stops the old page from being resent alongside the new
        // one.
        if (sendFirmwareTimer != null) {
            sendFirmwareTimer.cancel();
        }

        // The page packet is 72 bytes. It holds header 0x68 0x7D 0x44, the page number at 3 to 6
        // and up to 64 image bytes at 7 to 70. The XOR of bytes 1 to 70 goes at 71.
        byte[] sendData = new byte[72];
        sendData[0] = 0x68;
        sendData[1] = 0x7D;
        sendData[2] = 0x44;

        System.arraycopy(TransformationUtils.intToBytes(nowPage), 0, sendData, 3, 4);

        // The last page is short. With a 1000-byte image, page 15 has 1000 - 960 = 40 bytes, and
        // bytes 47 to 70 stay zero.
        int needToWriteInt = firmwareSize - (nowPage * PAGE_SIZE_MAX);

        int nowPageLength = Math.min(needToWriteInt, PAGE_SIZE_MAX);
        System.arraycopy(firmwareBytes, nowPage * PAGE_SIZE_MAX, sendData, 7, nowPageLength);

        byte verify = 0x00;
        for (int i = 1; i <= 70; i++) {
            verify = (byte) (verify ^ sendData[i]);
        }
        sendData[71] = verify;

        LogUtils.i(nowPage);

        sendFirmwareTimer = new Timer();
        sendFirmwareTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                SJBaseApplication.getInstance().writeTCPCmd(sendData);
            }
        },0,50);

        handler.removeCallbacks(timeoutRunnable);
        handler.postDelayed(timeoutRunnable, 1000 * 10);
    }

    private void showToast(String content) {
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }

}
