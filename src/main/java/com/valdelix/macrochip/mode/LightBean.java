/*
 * Mutable holder of light settings that is handed to the native light encoder.
 */
package com.valdelix.macrochip.mode;

public class LightBean {
    public int lightType1;
    public int lightType2;
    public int readN;
    public int greenN;
    public int blueN;
    public LightBean() {
    }
}
