/* Stand-in for M3G (JSR-184) Graphics3D: keeps the bound target; draws nothing. */
package javax.microedition.m3g;

public class Graphics3D {

    private static Graphics3D instance = null;

    Object target = null;

    private Graphics3D() {
    }

    public static Graphics3D getInstance() {
        if (instance == null) {
            instance = new Graphics3D();
        }
        return instance;
    }

    public void bindTarget(Object target) {
        this.target = target;
    }

    /** Draws nothing. */
    public void render(World world) {
    }

    public void releaseTarget() {
        target = null;
    }
}
