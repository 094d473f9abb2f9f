/*
 * Singleton whose lookup returns the static Default_RecommenderID. Because that field is public
 * and not final, assigning it changes what every later lookup returns.
 */
package com.ct108.sdk.common;

/**
 * 游戏的渠道号(推荐人id)
 */
public class TcyRecommenderIDWrapper {

    public static String Default_RecommenderID = "100003";

    private static TcyRecommenderIDWrapper instance = new TcyRecommenderIDWrapper();

    public static TcyRecommenderIDWrapper getInstance() {
        return instance;
    }

    /**
     * 本包未带渠道号时为默认渠道号，调用方随后读旧版本包的渠道号
     */
    public String getRecommenderIDByGameid(int gameid) {
        return Default_RecommenderID;
    }
}
