/*
 * Copies the intent extras of a MeasureDetailsActivity into its annotated fields when
 * ARouter.inject is called on it. The int and boolean fields keep their current values when an
 * extra is absent, while the string and parcelable fields become null. The guest flag is read from
 * the key "isguest", the name given in that field's annotation.
 */
package com.dralerex.bodivis.android.module_test.view;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dralerex.bodivis.android.lib_common.bean.GuestEvaluaDataBean;

public class MeasureDetailsActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MeasureDetailsActivity substitute = (MeasureDetailsActivity)target;
    substitute.evaluateId = substitute.getIntent().getIntExtra("evaluateId", substitute.evaluateId);
    substitute.createTime = substitute.getIntent().getStringExtra("createTime");
    substitute.isGuest = substitute.getIntent().getBooleanExtra("isguest", substitute.isGuest);
    substitute.isNoNeedMainUpdate = substitute.getIntent().getBooleanExtra("isNoNeedMainUpdate", substitute.isNoNeedMainUpdate);
    substitute.guestEvaluaData = substitute.getIntent().getParcelableExtra("guestEvaluaData");
  }
}
