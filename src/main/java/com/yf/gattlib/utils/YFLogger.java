/*
 * Contract for the pluggable log writer that FileLogger delegates to.
 */
package com.yf.gattlib.utils;

public interface YFLogger {
    void info(Object message);

    void info(Object message, Throwable e);

    boolean isOn();

    String getLogPath();

    void open();

    void close();

	void setLogName(String logNamer);
}
