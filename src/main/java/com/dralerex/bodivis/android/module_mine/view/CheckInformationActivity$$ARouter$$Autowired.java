/*
 * Fills the userType field of a CheckInformationActivity from its launching Intent's "userType"
 * int extra, and keeps the field's current value when the extra is absent; inject also fetches a
 * SerializationService through ARouter into a field.
 */
package com.dralerex.bodivis.android.module_mine.view;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CheckInformationActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CheckInformationActivity substitute = (CheckInformationActivity)target;
    substitute.userType = substitute.getIntent().getIntExtra("userType", substitute.userType);
  }
}
