package android.support.v4.app;

/**
 * arouter-api 1.5.2 tests "instanceof android.support.v4.app.Fragment" when it hands out a
 * fragment route; without this class that test throws NoClassDefFoundError. Nothing extends it,
 * so androidx fragments are returned as they are.
 */
public class Fragment {
}
