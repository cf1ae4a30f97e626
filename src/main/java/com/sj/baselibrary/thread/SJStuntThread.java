package com.sj.baselibrary.thread;

/**
 * SJ 特技（翻滚）指令线程。BaseControlActivity 只声明了字段 mSjStuntThread，从未创建或启动它
 */
public class SJStuntThread extends Thread {
}
