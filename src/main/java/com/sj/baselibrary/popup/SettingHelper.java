/*
 * Declares an empty public class with no fields or methods.
 */
package com.sj.baselibrary.popup;

public class SettingHelper {

}
