package com.sj.baselibrary.remote.model;

/**
 * 用户账号信息，由 UserSPUtils 以 JSON 保存
 */
public class UserBean {
}
