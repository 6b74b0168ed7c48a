/*
 * Copies the boolean intent extra "fromMember" into the target AddMemberActivity's field, and
 * keeps the field's current value when the extra is absent; the target must be an
 * AddMemberActivity or the cast throws.
 */
package com.dralerex.bodivis.android.module_test.view;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AddMemberActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AddMemberActivity substitute = (AddMemberActivity)target;
    substitute.fromMember = substitute.getIntent().getBooleanExtra("fromMember", substitute.fromMember);
  }
}
