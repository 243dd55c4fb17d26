/*
 * Logging facade with formatted-message methods and a stack dumper. threadStack selects entries
 * from the current thread's stack trace by index and passes each one as an "at ..." line, along
 * with the LogType name, to logCore.
 */
package com.briravik.android.utils;

import android.util.Log;

import java.util.Arrays;

/**
 * <pre>
 *
 * LogUtils.error("%s", "PDK process enter.");
 * LogUtils.warning("%s", "PDK process enter.");
 * 		LogUtils.info("%s", "PDK process enter.");
 * LogUtils.debug("%s", "PDK process enter.");
 * LogUtils.warning("%s %d %f", "Warningg out 8 -- ", 333, 0.1234);
 *
 *
 * 层级追踪
 * LogUtils.threadStack(LogUtils.LogType.e, -1);			// 顯示所有堆栈
 * LogUtils.threadStack(LogUtils.LogType.e, 0, 2, 3);	// 显示堆栈0,2,3
 * LogUtils.threadStack(LogUtils.LogType.e, 4, 1);		// 显示堆栈4,1
 * LogUtils.threadStack(LogUtils.LogType.e, 1); 		// 显示堆栈1
 *
 * </pre>
 *
 */
public final class LogUtils {
    private static final boolean IS_DEBUG = false;

    /**
     * 显示堆栈
     *
     * @param type  显示方式
     * @param row -1 表示显示全部堆栈
     */
    public static void threadStack(LogType type, int... row) {

        StackTraceElement[] st = java.lang.Thread.currentThread()
                .getStackTrace();

        // No indices means nothing is printed.
        if (row == null || row.length <= 0) {
            return;
        }

        // -1 is recognized only as the first argument, checked before sorting: (e, 2, -1) sorts to
        // [-1, 2] and prints only entry 2.
        boolean isShowAll = (row[0] == -1);

        // Sorting lets the loop stop after the largest requested index; an array passed directly
        // is sorted in place.
        Arrays.sort(row);

        for (int i = 0; i < st.length; i++) {

            if (i > row[row.length - 1] && !isShowAll) {
                break;
            }

            // A repeated index is printed once per repetition.
            for (int r : row) {
                if (r == i || isShowAll) {
                    switch (type) {
                        case e:
                        case w:
                        case d:
                        case i:
                        case v:
                        case wtf:
                            logCore(type.toString(), (("at " + st[i])));
                            break;
                        default:
                            Log.wtf("clinify3", (("at " + st[i])));
                            break;
                    }
                }
            }
        }

    }

    public static void error(Throwable t) {

        if (t == null) {
            new RuntimeException("");
        }
    }

    public static void error(String format, Object... params) {
    }

    public static void warning(Throwable t) {

        if (t == null) {
            new RuntimeException("");
        }
    }

    public static void warning(String format, Object... params) {
    }

    public static void info(String format, Object... params) {
    }

    public static void debug(String format, Object... params) {
    }

    private static void logCore(String type, String msg) {
    }

    public enum LogType {
        v,  // verbose;
        i,  // info;
        d,  // debug;
        w,  // warning;
        e,  // error;
        wtf;// WtF;

        @Override
        public String toString() {
            // Returns the constant's own name, such as "e", which threadStack passes on as the
            // type.
            return this.name();
        }
    }
}
