package no.nordicsemi.android.nrftoolbox.dfu;

import java.io.FilterInputStream;
import java.io.InputStream;

/** Stand-in for the nRF Toolbox class of this name (not served): a binary firmware image. */
public class BinInputStream extends FilterInputStream {
    public BinInputStream(InputStream in) {
        super(in);
    }
}
