/*
 * Copies the "isFormAccountMg" boolean extra from the activity's intent into its isFormAccountMg
 * field. If the extra is missing, the field keeps its current value.
 */
package com.dralerex.bodivis.android.module_main.view;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CalibrationActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CalibrationActivity substitute = (CalibrationActivity)target;
    // The field's current value is the default, so a missing extra leaves it as it is.
    substitute.isFormAccountMg = substitute.getIntent().getBooleanExtra("isFormAccountMg", substitute.isFormAccountMg);
  }
}
