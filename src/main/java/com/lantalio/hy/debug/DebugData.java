/*
 * Stores debug settings in an SPUtil store opened under the name in SP_NAME: a debug switch, a
 * cache flag, a domain string and a host-to-ip table. Each setter writes one key and the matching
 * getter reads that key back. The host table is kept as a single string, which map2String builds
 * and string2Map parses.
 */
package com.lantalio.hy.debug;

import android.content.Context;
import android.text.TextUtils;

import com.lantalio.hy.util.SPUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DebugData {

    private final String SP_NAME = "hy_debug";
    private final String DEBUG_OPEN_NAME = "debug_open";
    private final String CACHE_NAME = "cache_zip";
    private final String HOST_NAME = "hosts";
    private final String DOMAIN_NAME = "domain";

    private SPUtil spUtil = null;

    public DebugData(Context context) {
        spUtil = new SPUtil(context,SP_NAME);
    }

    public void setDebugOpen(boolean isOpen){
        spUtil.putBoolean(DEBUG_OPEN_NAME, isOpen);
    }

    public boolean getDebugOpen(){
        return spUtil.getBoolean(DEBUG_OPEN_NAME);
    }

    //域名设置
    public void setDomain(String url){
        spUtil.putString(DOMAIN_NAME, url);
    }

    public String getDomain(){
        return spUtil.getString(DOMAIN_NAME);
    }

    public void setCache(boolean isZip){
        spUtil.putBoolean(CACHE_NAME, isZip);
    }

    public boolean getCache(){
        return spUtil.getBoolean(CACHE_NAME);
    }

    /**
     * Only the host and ip of each value are written, in the map's iteration order, so the Integer
     * keys are lost; getHosts renumbers the entries 0, 1, 2 in stored order.
     */
    public void setHosts(Map<Integer, HostBean> hosts){
        spUtil.putString(HOST_NAME, map2String(hosts));
    }

    public Map<Integer, HostBean> getHosts(){
        String hoststr = spUtil.getString(HOST_NAME);
        return string2Map(hoststr);
    }

    /**
     * map转string，格式为 host=ip;host=ip
     */
    private String map2String(Map<Integer, HostBean> hosts) {
        Set<Map.Entry<Integer, HostBean>> entrySet = hosts.entrySet();
        StringBuilder sb = new StringBuilder();
        Iterator<Map.Entry<Integer, HostBean>> it = entrySet.iterator();
        while (it.hasNext()){
            Map.Entry<Integer, HostBean> entry = it.next();
            HostBean hostBean = entry.getValue();
            sb.append(hostBean.host).append("=").append(hostBean.ip);
            if(it.hasNext()){
                sb.append(";");
            }
        }
        return sb.toString();
    }

    /**
     * string 转 map
     */
    private Map<Integer, HostBean> string2Map(String hoststr) {
        Map<Integer, HostBean> hosts = new HashMap<Integer, HostBean>();
        // A null or empty stored string yields an empty map.
        if(!TextUtils.isEmpty(hoststr)){
            String[] shosts = hoststr.split(";");
            int count = shosts.length;
            for(int i = 0; i < count; i++){
                // Limit -1 keeps a trailing empty part, so "a.com=" gives ip "", and a part with
                // no '=' also gets ip "" through the length check below.
                String[] host = shosts[i].split("=", -1);
                HostBean hostBean = new HostBean();
                hostBean.host = host[0];
                hostBean.ip = host.length > 1 ? host[1] : "";
                // The key is the entry's position in the stored string, not the key originally
                // passed to setHosts.
                hosts.put(i, hostBean);
            }
        }
        return hosts;
    }

}
