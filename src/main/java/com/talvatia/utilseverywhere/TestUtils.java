package com.talvatia.utilseverywhere;

/**
 * 测试相关
 */
public class TestUtils {

    private TestUtils() {
    }

    // =========公共方法=========

    /**
     * 打印输出信息，不换行
     *
     * @param content 需要打印输出的内容
     */
    public static void print(Object content) {
        // A null content throws here, because toString is called on it.
        System.err.print(content.toString());
    }

    /**
     * 打印输出信息，不换行
     *
     * @param contents 需要打印输出的内容
     */
    public static void print(Object... contents) {
        // Prints nothing for null or empty input. Each item is followed by four spaces and no
        // newline.
        if (contents == null || contents.length == 0) {
            return;
        }

        for (Object object : contents) {
            System.err.print(object + "    ");
        }
    }

    /**
     * 打印输出信息，自动换行
     *
     * @param content 需要打印输出的内容
     */
    public static void printLn(Object content) {
        System.err.println(content);
    }

    /**
     * 打印输出信息，自动换行
     *
     * @param contents 需要打印输出的内容
     */
    public static void printLn(Object... contents) {
        // Null or empty input prints one blank line. Otherwise each item gets its own line.
        if (contents == null || contents.length == 0) {
            System.err.println();

        } else {
            for (Object object : contents) {
                System.err.println(object);
            }
        }
    }

    /**
     * 得到操作所需要的时间
     *
     * @param runnable 需要测试的运行方法
     * @return 返回测试的方法运行所需的时间
     */
    public static long getRunTime(Runnable runnable) {
        return getRunTime(runnable, 1);
    }

    /**
     * 得到操作所需要的时间
     *
     * @param runnable 需要测试的运行方法
     * @param times    总计运行的次数
     * @return 返回测试的方法运行所需的时间
     */
    public static long getRunTime(Runnable runnable, int times) {
        // Wall-clock milliseconds for all runs together. With times of 0 or less the runnable
        // never runs.
        long startTime = System.currentTimeMillis();
        for (int i = 0; i < times; i++) {
            runnable.run();
        }
        return System.currentTimeMillis() - startTime;
    }
}
