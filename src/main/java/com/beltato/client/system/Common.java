/*
 * Holds the config file name and a package name; PACKAGE_NAME is non-final and reassignable.
 */
package com.beltato.client.system;

public class Common {
	public static final String CONFIG_FILENAME = "qdoc.ini"; // 配置文件名称
	public static String PACKAGE_NAME = "com.beltato.client";		// 程序包名
	
}
