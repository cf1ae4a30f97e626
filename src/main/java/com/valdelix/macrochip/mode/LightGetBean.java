/*
 * Holds the light status value that the native light decoder returns.
 */
package com.valdelix.macrochip.mode;

public class LightGetBean {
    public int LightRec;//返回光源状态
    public LightGetBean() {
    }
}
