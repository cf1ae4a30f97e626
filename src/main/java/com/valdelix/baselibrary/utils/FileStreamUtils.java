package com.valdelix.baselibrary.utils;

/**
 * Held by FHFileParser and not used by it; the raw-stream dump is FileStreamManager.
 */
public class FileStreamUtils {
}
