package me.nordador.foundation_fluttify;

import java.util.HashMap;
import java.util.Map;

/**
 * What the fluttify plug-ins share: the HEAP of objects that travel over the channels by
 * reference, and the log switch. Named as its callers import it.
 */
public final class FoundationFluttifyPluginKt {
    // 以引用传递的对象, 键为其id
    private static final Map<String, Object> HEAP = new HashMap<>();

    // 日志开关, 默认关闭
    private static boolean enableLog = false;

    private FoundationFluttifyPluginKt() {}

    /**
     * Returns the map itself, not a copy. The codec writes to it and reads from it, so every
     * plug-in sees the same objects.
     */
    public static Map<String, Object> getHEAP() {
        return HEAP;
    }

    public static boolean getEnableLog() {
        return enableLog;
    }
}
