// Stand-in for Umeng's game analytics (com.umeng.analytics.game.UMGameAgent), which no registry
// serves: it hands each game event on to the real MobclickAgent of com.umeng.umsdk:common.
package com.umeng.analytics.game;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UMGameAgent {
    private static Context context;

    public static void init(Context context) {
        UMGameAgent.context = context.getApplicationContext();
    }

    /** Sessions are MobclickAgent's, whose onResume the activity calls itself. */
    public static void onResume(Context context) {
    }

    /** Sessions are MobclickAgent's, whose onPause the activity calls itself. */
    public static void onPause(Context context) {
    }

    public static void startLevel(String level) {
        level("level_start", level);
    }

    public static void finishLevel(String level) {
        level("level_finish", level);
    }

    public static void failLevel(String level) {
        level("level_fail", level);
    }

    public static void buy(String item, int number, double price) {
        item("buy", item, number, price);
    }

    public static void use(String item, int number, double price) {
        item("use", item, number, price);
    }

    private static void level(String eventId, String level) {
        Map<String, Object> attributes = new HashMap<String, Object>();
        attributes.put("level", level);
        MobclickAgent.onEventObject(context, eventId, attributes);
    }

    private static void item(String eventId, String item, int number, double price) {
        Map<String, Object> attributes = new HashMap<String, Object>();
        attributes.put("item", item);
        attributes.put("number", number);
        attributes.put("price", price);
        MobclickAgent.onEventObject(context, eventId, attributes);
    }
}
