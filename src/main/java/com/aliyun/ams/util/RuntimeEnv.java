/*
 * Records once, at class load, whether the java.vm.name system property is exactly "Dalvik".
 */
package com.aliyun.ams.util;

/**
 * 运行时环境
 */
public final class RuntimeEnv {
    private static boolean dalvik = false;

    /**
     * 是不是dalvik vm
     */
    public static boolean isDalvik() {
        return dalvik;
    }

    static {
        try {
            String vm = System.getProperty("java.vm.name");
            dalvik = vm.equals("Dalvik");
        } finally {
        }
    }
}
