package com.norromex.uitil;

/**
 * 共有静态变量类
 */
public class USBPublic {

	/**
	 * USB连接状态变量
	 */
	public static boolean USBStatus = false;
}
