package com.sj.baselibrary.model;

/**
 * The flight controller's protocol: HACK_FLY frames go up as 68 cmd len payload xor and come down as
 * 58 id len payload xor; SJ frames are 5A 55 len cmd payload xor both ways.
 */
public enum ProtocolEnum {
    HACK_FLY, SJ
}
