/*
 * Ends a FastBle write of an acknowledgement: whichever way it ends, the sender's measurement goes
 * to the owner's parseFeature, unless the owner was stopped in the meantime.
 */
package com.dralerex.bodivis.android.module_test.scale;

import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;

/**
 * 回传命令写入结束后（成功或失败）解析测量数据
 */
class CommandWriteCallbackXH extends BleWriteCallback {
    /**
     * Supplies the owner, whose stopped flag and parser are used, and the measurement, which is
     * read only when the callback fires.
     */
    final CommandSender sender;

    CommandWriteCallbackXH(CommandSender sender) {
        this.sender = sender;
    }

    @Override
    public void onWriteSuccess(int current, int total, byte[] justWrite) {
        // Success and failure both parse the measurement, so a failed ack still yields a result.
        // After stop, neither does.
        if (sender.owner.stopped) {
            return;
        }
        // justWrite is the frame actually sent, shown in hex.
        LogUtils2.d("M1ProScaleXH", "onWriteSuccess " + HexUtil.formatHexString(justWrite));
        sender.owner.parseFeature(sender.measurement);
    }

    @Override
    public void onWriteFailure(BleException exception) {
        if (sender.owner.stopped) {
            return;
        }
        LogUtils2.d("M1ProScaleXH", "onWriteFailure  " + exception.toString());
        sender.owner.parseFeature(sender.measurement);
    }
}
