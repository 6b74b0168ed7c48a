/*
 * Sends a step goal as command code 190, then a separate 4-byte block holding the goal as a
 * little-endian int.
 */
package com.yf.gattlib.client.transaction;

import com.yf.gattlib.client.YFProtocolUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SetStepGoalTransaction extends SyncDataTransaction {
	private long mStepGoal;
	public SetStepGoalTransaction(long stepGoal) {
		this.mStepGoal = stepGoal;
	}
	@Override
	protected byte[] getCommand() {
		return YFProtocolUtil.obtainCommand("H2DR", 190, 4, 0);
	}
	@Override
	protected byte[] getData() {
		ByteBuffer bb = ByteBuffer.allocate(4);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		// The cast keeps only the low 32 bits. For example, a goal of 10000 is written as bytes 10
		// 27 00 00 in hex.
		bb.putInt((int)mStepGoal);
		return bb.array();
	}

}
