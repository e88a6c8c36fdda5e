/* Stand-in for M3G (JSR-184) IndexBuffer: a type name only, with no concrete subclass. */
package javax.microedition.m3g;

public abstract class IndexBuffer extends Object3D {

    IndexBuffer() {
    }
}
