/*
 * Read-only achievement and leaderboard request filled only by parse; all four fields are strings,
 * including type and score.
 */
package com.meltevia.integrate.bean;

import com.google.gson.Gson;

/**
 * 成就/排行榜参数（type 1显示成就 2解锁 3排行榜 4提交成绩）
 */
public class AchievementParams {
    private String type;
    private String achievementId;
    private String achievementFinishPercent;
    private String achievementScore;

    /** 无效JSON返回null */
    public static AchievementParams parse(String json) {
        try {
            // Gson matches JSON keys to field names; absent keys leave fields null, and a null or
            // empty string gives null.
            return new Gson().fromJson(json, AchievementParams.class);
        } catch (Exception e) {
            return null;
        }
    }

    public String getType() {
        return type;
    }

    public String getAchievementId() {
        return achievementId;
    }

    public String getAchievementFinishPercent() {
        return achievementFinishPercent;
    }

    public String getAchievementScore() {
        return achievementScore;
    }
}
