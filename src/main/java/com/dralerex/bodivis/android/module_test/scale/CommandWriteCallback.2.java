package com.dralerex.bodivis.android.module_test.scale;

import com.clj.fastble.d.k;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.b_2;
import com.tencent.mars.xlog.LogUtils;

/**
 * 回传命令写入结束后（成功或失败）解析测量数据
 */
class CommandWriteCallback extends k {
    final CommandSender sender;

    CommandWriteCallback(CommandSender sender) {
        this.sender = sender;
    }

    @Override
    public void a(int current, int total, byte[] justWrite) {
        // Success and failure both parse the measurement, so a failed ack still yields a result.
        // After stop, neither does.
        if (sender.owner.stopped) {
            return;
        }
        LogUtils.d("M1ProScaleXH", "onWriteSuccess " + b_2.b(justWrite));
        sender.owner.parseFeature(sender.measurement);
    }

    @Override
    public void a(BleException exception) {
        if (sender.owner.stopped) {
            return;
        }
        LogUtils.d("M1ProScaleXH", "onWriteFailure  " + exception.toString());
        sender.owner.parseFeature(sender.measurement);
    }
}
