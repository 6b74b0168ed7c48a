/*
 * Wraps the watch's wake-up setting byte. Bit 0 selects long click (0) or double click (1), and a
 * cleared bit 1 turns on wrist turning. The setters change bits in place, and getPattern returns
 * the resulting byte.
 */
package com.yf.gattlib.client.transaction;

/**
 * 腕表唤醒方式
 * 
 */
public class WakeUpPattern {

	public static WakeUpPattern wrap(byte byt) {
		return new WakeUpPattern(byt);
	}

	private byte pattern;

	private WakeUpPattern() {
		super();
	}

	private WakeUpPattern(byte byt) {
		super();
		pattern = byt;
	}

	public void enableLongClick() {
		// Clears only bit 0 and keeps the other bits; for example, 0x03 becomes 0x02.
		pattern &= 0xfe;
	}

	public boolean isLongClickAvailable() {
		int t1 = pattern & 0x01;
		return t1 == 0;
	}

	public void enableDoubleClick() {
		pattern |= 0x01;
	}

	public boolean isDoubleClickAvailable() {
		int t1 = pattern & 0x01;
		return t1 == 1;
	}

	/**
	 * bit1 为 0 表示开启
	 */
	public void enableTurningBowl(boolean isEnable) {
		if (isEnable) {
			pattern &= 0xfd;
		} else {
			// Sets bit 1, which turns the feature off; for example, 0x01 becomes 0x03.
			pattern |= 0x02;
		}
	}

	public boolean isTurningBowlAvailable() {
		int t1 = pattern & 0x02;
		return t1 == 0;
	}

	public byte getPattern() {
		return pattern;
	}
}
