package com.photoalbum.usb;

/**
 * 相册经 USB 读取飞机端文件的会话；退出应用时 release，下次打开相册重新开始
 */
public class UsbAlbumManager {

    private static UsbAlbumManager instance;

    public static synchronized UsbAlbumManager getInstance() {
        if (instance == null) {
            instance = new UsbAlbumManager();
        }
        return instance;
    }

    public void release() {
        synchronized (UsbAlbumManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
