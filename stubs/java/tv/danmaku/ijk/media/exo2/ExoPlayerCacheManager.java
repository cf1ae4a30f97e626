// Stand-in for GSYVideoPlayer's exo2 module cache manager; only its class is handed on.
package tv.danmaku.ijk.media.exo2;

public class ExoPlayerCacheManager {
}
