/*
 * Copies the boolean intent extra "isFromPush" into FeedBackListActivity.fromPush when ARouter
 * injects that activity.
 */
package com.dralerex.bodivis.android.module_mine.view;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class FeedBackListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FeedBackListActivity substitute = (FeedBackListActivity)target;
    // Falls back to the field's current value when the extra is missing, so an absent flag leaves
    // fromPush unchanged.
    substitute.fromPush = substitute.getIntent().getBooleanExtra("isFromPush", substitute.fromPush);
  }
}
