/*
 * Only the type and its toBundle exist; nothing here makes an instance.
 */
package android.support.v4.app;

import android.os.Bundle;

/** Named in Postcard.withOptionsCompat of arouter-api 1.5.2 (built against the support library). */
public abstract class ActivityOptionsCompat {
    public abstract Bundle toBundle();
}
