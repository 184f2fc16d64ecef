/*
 * Holds the single API endpoint and the names and values of the query parameters sent to it.
 */
package com.soldaren.duoduoenglish.net.config;

import com.soldaren.duoduoenglish.model.AdConfig;

public class ApiUrls {
    /**
     * Built once at class load from AdConfig.SERVER.host over plain http. Every action goes to
     * this one script, chosen by the act parameter.
     */
    public static final String BASE_URL = "http://" + AdConfig.SERVER.host + "/baby/bbeng.php";

    // 参数ID
    public static final String ID = "id";
    // 当前页面
    public static final String PG = "pg";
    // 每页最多展示条目
    public static final String PS = "ps";

    // 动作行为
    public static final String ACT = "act";
    // 动作行为, 获取首页列表
    public static final String ACT_SONGHOME = "songhome";
    // 动作行为, 获取连载动画列表
    public static final String ACT_CARTOONHOME = "cartoonhome";
    // 动作行为, 获取专辑详细
    public static final String ACT_ALBUMDETAIL = "albumdetail";

    // 动作行为, 获取推荐列表
    public static final String ACT_RECAPP = "recapp";

    /**
     * Default page size, kept as a string for use as the ps value.
     */
    public static final String PS_SIZE = "30";
}
