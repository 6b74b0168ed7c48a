/*
 * Carries a path, URL and request type on a field; with the default CLASS retention it is not
 * visible to reflection at run time.
 */
package cn.com.bodivis.mvp_annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Names the endpoint a screen calls: path/url of AppConfig.baseUrl, requestType 0 GET, 1 POST.
 * It only documents the field it marks; nothing reads it.
 */
@Target(ElementType.FIELD)
public @interface MethodName {
    String path();

    String url();

    int requestType() default 0;
}
