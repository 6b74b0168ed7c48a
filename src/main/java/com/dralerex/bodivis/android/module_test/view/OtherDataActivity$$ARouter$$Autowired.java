/*
 * Fills OtherDataActivity's two string fields from intent extras when ARouter.inject runs.
 * bodyEvaluaId is read from the key "bodyEvaluateId", so callers must use that spelling. A missing
 * extra leaves the field null.
 */
package com.dralerex.bodivis.android.module_test.view;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OtherDataActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OtherDataActivity substitute = (OtherDataActivity)target;
    substitute.bodyEvaluaId = substitute.getIntent().getStringExtra("bodyEvaluateId");
    substitute.itemKey = substitute.getIntent().getStringExtra("itemKey");
  }
}
