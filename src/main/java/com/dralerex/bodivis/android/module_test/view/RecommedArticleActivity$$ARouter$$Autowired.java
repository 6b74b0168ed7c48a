/*
 * When ARouter injects a RecommedArticleActivity, this casts the target and copies the "ReadTitle"
 * string extra of its launching intent into readTitle. The field is null if the extra is absent.
 */
package com.dralerex.bodivis.android.module_test.view;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class RecommedArticleActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    RecommedArticleActivity substitute = (RecommedArticleActivity)target;
    substitute.readTitle = substitute.getIntent().getStringExtra("ReadTitle");
  }
}
