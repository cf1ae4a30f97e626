/*
 * Holds the choices for how a photo is saved: screenshot only, or with the drone camera too.
 */
package com.valdelix.baselibrary.connect.image;

/**
 * 拍照图片保存方式（ConfigureInfo.IMAGE_SAVE_TYPE）
 */
public class RemoteImageHelper {

    public enum SaveType {
        /**
         * 只保存本地画面截图
         */
        LOCAL_ONLY,
        /**
         * 本地截图，并让飞机相机拍照保存
         */
        LOCAL_REMOTE,
        /**
         * 本地截图，飞机拍照并取回原图
         */
        LOCAL_REMOTE_ORIGINAL
    }
}
