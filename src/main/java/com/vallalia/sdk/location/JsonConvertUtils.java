/*
 * Converts QLocation lists to and from JSON text with fastjson. Both methods return null rather
 * than throwing when serialization or parsing fails.
 */
package com.vallalia.sdk.location;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.List;

public class JsonConvertUtils {

  /**
   * 将数组转成JSON字符串
   * 
   * @return
   */
  public static String changeArrayDateToJson(List<QLocation> gpsList) {
    String json = null;
    if (gpsList == null)
      return null;
    // An empty list gives null, not "[]".
    if (gpsList.size() == 0)
      return null;

    try {
      JSON.toJSONString(gpsList);
      json = JSONArray.toJSONString(gpsList);
    } catch (Exception e) {

    }
    return json;
  }

  /**
   * 将位置JSON字符串转成数组
   * 
   * @return
   */
  public static List<QLocation> changeJsonToArray(String json) {
    List<QLocation> dateList = null;
    try {
      // Any parse exception is swallowed, and the method returns null.
      dateList = JSON.parseArray(json, QLocation.class);
    } catch (Exception e) {
    }
    return dateList;
  }
}
