// Stand-in for GSYVideoPlayer's PlayerFactory: keeps the player manager class the app chooses.
package com.shuyu.gsyvideoplayer.player;

public class PlayerFactory {
    private static Class<?> playManager;

    public static void setPlayManager(Class<?> playManager) {
        PlayerFactory.playManager = playManager;
    }
}
