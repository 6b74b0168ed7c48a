/*
 * Routes every logging call through a static, replaceable YFLogger, falling back to a do-nothing
 * logger when none is set, and adds hex formatting helpers for byte arrays. setLogger installs the
 * delegate, and the other calls read it through getLogger, so callers never check for null. The
 * info methods write only while the current delegate reports isOn.
 */
package com.yf.gattlib.utils;

/**
 * 代理日志类，本身不实现任何的输出功能
 * 自方法调用，都去调用通过setLogger传进来的实例，如果没有loggr则什么事情也不做
 */
public class FileLogger {
    /**
     * 实际负责输出的logger
     */
    private static YFLogger logger;

    /**
     * 占位用的空logger，不做任何事情
     * 方法调用，当logger不存在的时候就调用dummyLogger，这样调用
     * 的地方就可以不用判空。
     */
    private static final YFLogger dummyLogger = new YFLogger() {
        public void info(Object message) {
        }

        public void info(Object message, Throwable e) {
        }

        public boolean isOn() {
            // Reporting off makes the info wrappers skip the delegate call entirely.
            return false;
        }

        public String getLogPath() {
            return "";
        }

        @Override
        public void open() {
        }

        @Override
        public void close() {
        }

		@Override
		public void setLogName(String logNamer) {
			
		}
    };

    /**
     * 设置logger，如果此处之前已经存在，则丢弃原有的logger
     *
     * @param logger
     */
    public static void setLogger(YFLogger logger) {
        FileLogger.logger = logger;
    }

    /**
     * 获取logger的实例，如果没有则返回佔位用的logger
     */
    private static YFLogger getLogger() {
        // Read on each call, so a logger set later takes effect for all following calls.
        return logger == null ? dummyLogger : logger;
    }

    /**
     *
     * 把字节数组按照16进制的方式转成字符串方式
     * @param bytes
     * @param offset 开始的位置
     * @param length 结束的位置（不包含）
     * @return 转换后的结果
     */
    public static String toHexString(byte[] bytes,int offset,int length){
        StringBuilder bytesAsStr;
        if(null == bytes){
            bytesAsStr = new StringBuilder("null");
        }else{
            bytesAsStr = new StringBuilder();
            for(int i = offset; i < length; ++i){
                // Example: bytes {0x0A, 0xFF} with offset 0 and length 2 give "0aff". The mask
                // turns a negative byte into 0..255 so it prints as two digits instead of a
                // sign-extended int.
                bytesAsStr.append(String.format("%02x", bytes[i] & 0xff));
            }
        }
        return bytesAsStr.toString();
    }


	public static void setLogName(final String logNamer) {
		getLogger().setLogName(logNamer);
	}	
    /**
     *
     * 判断是否打开了log功能
     */
    public static boolean isOn() {
        return getLogger().isOn();
    }

    /**
     * 把字节数组按照16进制的方式转成字符串方式
     * @param bytes
     * @return 返转换后的结果
     */
    public static String toHexString(byte[] bytes){
        // A null array passes length 0 and gets the text "null" from the three-argument overload.
        return toHexString(bytes,0,bytes == null ? 0 : bytes.length);
    }

    /**
     * 输出log
     * @param message
     */
    public static void info(Object message) {
        if (isOn()) {
            getLogger().info(message);
        }
    }

    /**
     * 输出log
     * @param message
     */
    public static void info(Object message, Throwable e) {
        if (isOn()) {
            getLogger().info(message, e);
        }
    }

    /**
     *
     * 获取log文件的路径
     */
    public static String getLogPath() {
        return getLogger().getLogPath();
    }

    public static void open() {
        getLogger().open();
    }

    public static void close() {
        getLogger().close();
    }

}
