package com.sj.baselibrary.hisi;

import com.sj.baselibrary.base.SJBaseApplication;
import com.sj.baselibrary.model.ResendComBean;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ObjectUtils;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 海思指令发送管理类
 */
public class SendDataManager {
    /**
     * volatile so a thread that skips the lock never sees a half-built instance in this
     * double-checked lazy singleton.
     */
    private static volatile SendDataManager mInstance = null;


    private ScheduledExecutorService mExecutorService;

    public ArrayList<ResendComBean> mCommandList = new ArrayList<>();
    private ScheduledFuture<?> mRepeatFuture;

    public static SendDataManager getInstance() {
        if (mInstance == null) {
            synchronized (SendDataManager.class) {
                if (mInstance == null) {
                    mInstance = new SendDataManager();
                }
            }
        }
        return mInstance;
    }

    private SendDataManager() {
        if (mExecutorService == null || mExecutorService.isShutdown() || mExecutorService.isTerminated()) {
            // One thread runs every resend, so ticks of repeatTask never overlap each other.
            mExecutorService = Executors.newSingleThreadScheduledExecutor();
        }
    }

    /**
     * 添加新增的指令
     *
     * @param newCmd 正要发送的指令
     * @param type   指令的类型
     */
    public synchronized void addMessage(byte[] newCmd, int type) {
        // Each call starts a fresh list, so only the latest command is tracked and resent; any
        // earlier pending one stops being retried.
        mCommandList = new ArrayList<>();
        // Only the low 8 bits of type are kept, e.g. 0x1A5 is stored as 0xA5 and matched against
        // reply byte 0xA5.
        mCommandList.add(new ResendComBean(newCmd, (byte) type, 0));
        // The timer starts once and is reused until closeFuture clears it; first resend 500 ms
        // after adding, then every 500 ms. The executor is made again after closeService.
        if (mRepeatFuture == null) {
            if (mExecutorService == null) {
                mExecutorService = Executors.newSingleThreadScheduledExecutor();
            }
            mRepeatFuture = mExecutorService.scheduleAtFixedRate(repeatTask, 500, 500, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * 关闭计时任务
     */
    public synchronized void closeFuture() {
        if (mRepeatFuture != null) {
            mRepeatFuture.cancel(true);
            // Cleared so the next addMessage schedules a new timer.
            mRepeatFuture = null;
        }
    }

    /**
     * 关闭服务
     */
    public synchronized void closeService() {
        closeFuture();
        if (mExecutorService != null) {
            mExecutorService.shutdown();
            // Cleared so a second call does nothing, and the next addMessage makes a new one.
            mExecutorService = null;
        }
    }

    /**
     * 每隔0.5秒 重发指令
     * 超过5次 从集合中删除该指令
     */
    private final Runnable repeatTask = new Runnable() {
        @Override
        public void run() {
            // The same lock as addMessage and processMessage: the list and the timer change on one
            // thread at a time.
            synchronized (SendDataManager.this) {
                if (mCommandList.isEmpty()) {
                    LogUtils.d("发送指令-mCommandList is null");
                    // An empty list stops the timer; the next addMessage restarts it.
                    closeFuture();

                    return;
                }
                // 超过5次 强行删除
                for (int i = 0; i < mCommandList.size(); i++) {
                    ResendComBean bean = mCommandList.get(i);
                    // Counter starts at 0 and rises before each send, so a command goes out 6 times
                    // (ticks 1 to 6, up to 3 s) and is dropped on tick 7 at 3.5 s.
                    if (bean.getCounter() > 5) {
                        LogUtils.d("发送指令-达到5个 删除集合", ObjectUtils.bytesToHexString(bean.getBytes()));
                        mCommandList.remove(bean);
                    }
                }
                for (int i = 0; i < mCommandList.size(); i++) {
                    ResendComBean bean = mCommandList.get(i);
                    int counter = bean.getCounter() + 1;
                    bean.setCounter(counter);
                    LogUtils.d("发送指令-重发", counter, ObjectUtils.bytesToHexString(bean.getBytes()));
                    SJBaseApplication.getInstance().writeUDPCmd(bean.getBytes());
                }
            }
        }
    };

    /**
     * 收到设置信息后 移除集合中对应的指令
     *
     * @param newData 收到的数据
     */
    public synchronized void processMessage(byte[] newData) {
        // Byte 4 of the reply holds the type; replies shorter than 5 bytes throw.
        byte type = newData[4];
        for (int i = 0; i < mCommandList.size(); i++) {
            ResendComBean bean = mCommandList.get(i);
            if (bean.getType() == newData[4]) {
                LogUtils.d("发送指令-收到返回 删除集合", ObjectUtils.bytesToHexString(bean.getBytes()));
                mCommandList.remove(bean);
            }
        }
    }
}
