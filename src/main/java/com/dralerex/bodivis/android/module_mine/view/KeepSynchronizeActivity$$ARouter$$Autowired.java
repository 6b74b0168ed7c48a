/*
 * Copies the isKeepEntrance intent extra into KeepSynchronizeActivity.keepEntrance. The field
 * keeps its current value when the extra is absent.
 */
package com.dralerex.bodivis.android.module_mine.view;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class KeepSynchronizeActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a KeepSynchronizeActivity, or the cast throws ClassCastException.
    KeepSynchronizeActivity substitute = (KeepSynchronizeActivity)target;
    substitute.keepEntrance = substitute.getIntent().getBooleanExtra("isKeepEntrance", substitute.keepEntrance);
  }
}
