/*
 * Runs ARouter's route processor inside javac with one type lookup redirected. init gives the
 * delegate a proxy of the processing environment. On that proxy, getElementUtils returns a proxied
 * Elements whose one-argument getTypeElement swaps the support Fragment name for the androidx one.
 * All other calls go unchanged to the real objects. Supported annotations and options come from
 * the delegate, and each round is passed straight to it.
 */
package buildtools.arouter;

import com.alibaba.android.arouter.compiler.processor.RouteProcessor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.ProcessingEnvironment;
import javax.annotation.processing.RoundEnvironment;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.TypeElement;
import javax.lang.model.util.Elements;

/**
 * Runs arouter-compiler's RouteProcessor (only the route part: no Autowired, no Interceptor
 * processor) and does at the API level what Jetifier did to the processor in a Gradle build:
 * RouteProcessor asks for "android.support.v4.app.Fragment"; it is handed
 * androidx.fragment.app.Fragment instead, so that androidx fragments are accepted as routes
 * (un-jetified, the processor fails with a NullPointerException when the support class is absent,
 * or rejects androidx fragments with "The @Route is marked on unsupported class").
 */
public class AndroidxRouteProcessor extends AbstractProcessor {
    private static final String SUPPORT_FRAGMENT = "android.support.v4.app.Fragment";
    private static final String ANDROIDX_FRAGMENT = "androidx.fragment.app.Fragment";

    /**
     * Created with the wrapper, so all route-processing state lives in this one RouteProcessor for
     * the whole compilation.
     */
    private final RouteProcessor delegate = new RouteProcessor();

    @Override
    public synchronized void init(ProcessingEnvironment env) {
        super.init(env);
        // Only the delegate gets the proxied environment; the wrapper's own processingEnv set by
        // super.init stays the real one.
        delegate.init(jetified(env));
    }

    @Override
    public Set<String> getSupportedAnnotationTypes() {
        return delegate.getSupportedAnnotationTypes();
    }

    @Override
    public Set<String> getSupportedOptions() {
        return delegate.getSupportedOptions();
    }

    @Override
    public SourceVersion getSupportedSourceVersion() {
        // Answered here instead of by the delegate, so the reported version follows whichever
        // compiler runs the build.
        return SourceVersion.latestSupported();
    }

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
        return delegate.process(annotations, roundEnv);
    }

    private static ProcessingEnvironment jetified(final ProcessingEnvironment env) {
        // Fetched once up front; the mapping proxy forwards every call to this real instance.
        final Elements elements = env.getElementUtils();
        final Elements mapped = proxy(Elements.class, (m, args) -> {
            // Only a call with exactly one argument whose text equals SUPPORT_FRAGMENT is
            // rewritten, e.g. getTypeElement("android.support.v4.app.Fragment") becomes
            // getTypeElement("androidx.fragment.app.Fragment"); the two-argument module overload
            // has length 2 and passes through.
            if (m.getName().equals("getTypeElement") && args != null && args.length == 1
                    && SUPPORT_FRAGMENT.contentEquals((CharSequence) args[0])) {
                args = new Object[] {ANDROIDX_FRAGMENT};
            }
            return invoke(m, elements, args);
        });
        // Every other method, such as getTypeUtils, getFiler or getMessager, reaches the real
        // environment.
        return proxy(ProcessingEnvironment.class,
                (m, args) -> m.getName().equals("getElementUtils") ? mapped : invoke(m, env, args));
    }

    /**
     * Like InvocationHandler but without the proxy instance, which neither handler here needs.
     */
    private interface Handler {
        Object handle(Method m, Object[] args) throws Throwable;
    }

    private static <T> T proxy(Class<T> type, Handler h) {
        // The interface is loaded through this class's loader, and the cast gives the caller a
        // typed instance.
        return type.cast(Proxy.newProxyInstance(AndroidxRouteProcessor.class.getClassLoader(),
                new Class<?>[] {type}, (p, m, args) -> h.handle(m, args)));
    }

    private static Object invoke(Method m, Object target, Object[] args) throws Throwable {
        try {
            return m.invoke(target, args);
        } catch (InvocationTargetException e) {
            // Unwraps reflection's wrapper so the caller sees the exception the real method threw,
            // e.g. an IOException from the Filer, and not an InvocationTargetException.
            throw e.getCause();
        }
    }
}
