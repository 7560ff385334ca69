// Stand-in for the Kochava tracker, an attribution service (not served here): the members the
// project calls. configure and sendEvent log (tag "Tracker") what would go out.
package com.kochava.base;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds configuration and event values only so they can be logged, whereas the Kochava SDK would
 * start tracking and upload each event to its servers.
 */
public final class Tracker {
    private static final String TAG = "Tracker";

    public static void configure(Configuration configuration) {
        Log.i(TAG, "configure " + configuration.appGuid + " logLevel " + configuration.logLevel);
    }

    public static void sendEvent(Event event) {
        Log.i(TAG, "sendEvent " + event.name + " " + new JSONObject(event.values));
    }

    public static class Configuration {
        private String appGuid;
        private int logLevel;

        /**
         * The context is dropped in this stub, while Kochava's Configuration keeps it for the
         * tracker.
         */
        public Configuration(Context context) {
        }

        public Configuration setAppGuid(String appGuid) {
            this.appGuid = appGuid;
            return this;
        }

        public Configuration setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }
    }

    public static class Event {
        private final String name;
        private final Map<String, Object> values = new LinkedHashMap<>();

        public Event(String name) {
            this.name = name;
        }

        /** A standard event by type, e.g. 6 for a purchase. */
        public Event(int type) {
            this.name = "type " + type;
        }

        public Event addCustom(String key, String value) {
            return set(key, value);
        }

        private Event set(String key, Object value) {
            values.put(key, value);
            return this;
        }

        public Event setUserId(String userId) {
            return set("user_id", userId);
        }

        public Event setUserName(String userName) {
            return set("user_name", userName);
        }

        public Event setLevel(String level) {
            return set("level", level);
        }

        public Event setName(String name) {
            return set("name", name);
        }

        public Event setPrice(double price) {
            return set("price", price);
        }

        public Event setCurrency(String currency) {
            return set("currency", currency);
        }

        public Event setOrderId(String orderId) {
            return set("order_id", orderId);
        }
    }
}
