/*
 * Keeps the logged-in user's details in static fields shared across the app, plus base URLs built
 * once from Contact's patterns.
 */
package com.garvanix.qfsdfx.general;

import java.text.MessageFormat;

/**
 * 目的：存储公用的一些信息，方便后面使用的
 */

public class General {

  public static boolean IsContectNet = true; // 标识是否联通网络服务器
  public static String userId = null; // 当前登录的用户id
  public static String pwd = null; // 当前登录的用户密码
  public static String name = null;
  public static String usertype = null;// 用户的类别
  public static String saas = null;
  public static String roleType = null; // 登录人的角色类型
  public static String sex = null; // 用户性别
  public static String tximg = null; // 用户头像

  public static String departmentName = null; // 用户所属的单位的部门名称
  public static String departmentId = null;

  public static String isnw =  "no"; // 判断是否为内网

  public static String rlzcId = null;//人脸注册跳转进来传过来的rlzcId

  /**
   * These four are formatted when General is first loaded, so the qfsdfx.server property must be
   * set before then. A later change to Contact.SERVER_ADDRESS does not update them.
   */
  public static String format_img = MessageFormat.format(Contact.loginformat,Contact.SERVER_ADDRESS);
  public static String tx_format_img = MessageFormat.format(Contact.tx_format,Contact.WWDZ);//头像服务器地址，外网
  public static String tb_format_img = MessageFormat.format(Contact.tb_format,Contact.SERVER_ADDRESS);//头像服务器地址
  public static String sclj = MessageFormat.format(Contact.scwj,Contact.SERVER_ADDRESS);
}
