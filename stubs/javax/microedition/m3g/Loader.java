/* Stand-in for M3G (JSR-184) Loader: reads no M3G file; load always throws an IOException. */
package javax.microedition.m3g;

import java.io.IOException;

public class Loader {

    private Loader() {
    }

    public static Object3D[] load(String name) throws IOException {
        throw new IOException("M3G stand-in cannot load M3G files: " + name);
    }
}
