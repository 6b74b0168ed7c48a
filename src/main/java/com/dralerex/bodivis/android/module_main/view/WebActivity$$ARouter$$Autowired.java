/*
 * Copies launch Intent extras into a WebActivity's fields when ARouter injects it, casting the
 * target and reading each extra by its key. String extras replace the field outright, so a missing
 * key leaves null.
 */
package com.dralerex.bodivis.android.module_main.view;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class WebActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WebActivity substitute = (WebActivity)target;
    substitute.url = substitute.getIntent().getStringExtra("URL");
    substitute.shareContent = substitute.getIntent().getStringExtra("shareContent");
    substitute.shareImageUrl = substitute.getIntent().getStringExtra("shareImg");
    substitute.shareTitle = substitute.getIntent().getStringExtra("shareTitle");
    // Int and boolean reads pass the field's current value as the default, so when the key is
    // absent the field keeps what it held before injection.
    substitute.articleId = substitute.getIntent().getIntExtra("articleId", substitute.articleId);
    substitute.activityId = substitute.getIntent().getIntExtra("activityId", substitute.activityId);
    substitute.type = substitute.getIntent().getIntExtra("type", substitute.type);
    substitute.fromSplash = substitute.getIntent().getBooleanExtra("isFromSplash", substitute.fromSplash);
    substitute.title = substitute.getIntent().getStringExtra("title");
  }
}
