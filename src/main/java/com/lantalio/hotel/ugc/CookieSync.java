/*
 * Writes two cookies for the fixed domain each time the hybrid layer asks for a cookie sync. One
 * holds a URL-encoded JSON of the global environment ids, the mock-location setting and the
 * scheme. The other holds a fresh 15-character random token. The two steps fail independently, so
 * the token is still set if building the JSON cookie throws.
 */
package com.lantalio.hotel.ugc;

import android.provider.Settings;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.util.HyWebSynCookieUtil;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Random;

import org.json.JSONObject;

public class CookieSync implements HyWebSynCookieUtil.ISyncCookie {

    public static final String DOMAIN = "vallalia.com";

    @Override
    public void onSync() {
        // -1 marks that the setting could not be read, while 0 is the default when the setting is
        // absent.
        int lt = -1;
        try {
            lt= Settings.Secure.getInt(ProjectManager.getInstance().getContext().getContentResolver(), "mock_location", 0);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            String vid = GlobalEnv.getInstance().getVid();
            String sid = GlobalEnv.getInstance().getSid();
            String mac = GlobalEnv.getInstance().getMac();
            String uid = GlobalEnv.getInstance().getUid();
            String gid = GlobalEnv.getInstance().getGid();
            String pid = GlobalEnv.getInstance().getPid();
            String cid = GlobalEnv.getInstance().getCid();
            String uuid = GlobalEnv.getInstance().getUUID();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("vid", vid);
            jsonObject.put("sid", sid);
            jsonObject.put("mac", mac);
            jsonObject.put("uid", uid);
            jsonObject.put("gid", gid);
            jsonObject.put("pid", pid);
            jsonObject.put("cid", cid);
            jsonObject.put("uuid", uuid);
            jsonObject.put("lt", lt);

            // 获取scheme
            jsonObject.put("scheme", GlobalEnv.getInstance().getScheme());
            jsonObject.put("vid", GlobalEnv.getInstance().getVid());
            // URL encoding keeps the JSON's quotes, commas and braces out of the raw cookie value.
            HyWebSynCookieUtil.setCookie(DOMAIN, "QN241", URLEncoder.encode(jsonObject.toString(), "utf-8"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        //设置csrftoken
        HyWebSynCookieUtil.setCookie(DOMAIN, "csrfToken", getRandomString(15));
    }


    /**
     * Draws each character uniformly from the 62 letters and digits using SecureRandom. A length
     * of 0, or a negative length, gives an empty string.
     */
    public static String getRandomString(int length) {
        //定义一个字符串（A-Z，a-z，0-9）即62位；
        String str = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        //由SecureRandom生成随机数
        Random random = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        //长度为几就循环几次
        for (int i = 0; i < length; ++i) {
            //产生62以内的随机数
            int number = random.nextInt(str.length());
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }

}
