/*
 * Copies the isFormAccountMg and userId intent extras into a BindingPhoneActivity when ARouter
 * injects it, each falling back to the field's current value when the extra is absent. The target
 * is cast directly, so passing any other type throws ClassCastException.
 */
package com.dralerex.bodivis.android.module_mine.view;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class BindingPhoneActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    BindingPhoneActivity substitute = (BindingPhoneActivity)target;
    substitute.fromAccountManage = substitute.getIntent().getBooleanExtra("isFormAccountMg", substitute.fromAccountManage);
    substitute.userId = substitute.getIntent().getLongExtra("userId", substitute.userId);
  }
}
