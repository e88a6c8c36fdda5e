/* Stand-in for M3G (JSR-184) Transformable: keeps translation and orientation (no scale); draws nothing. */
package javax.microedition.m3g;

public abstract class Transformable extends Object3D {

    float tx = 0.0F;
    float ty = 0.0F;
    float tz = 0.0F;

    // orientation as angle in degrees about a unit axis
    float angle = 0.0F;
    float ax = 0.0F;
    float ay = 0.0F;
    float az = 1.0F;

    Transformable() {
    }

    void copyFields(Object3D copy) {
        super.copyFields(copy);
        Transformable t = (Transformable) copy;
        t.tx = tx;
        t.ty = ty;
        t.tz = tz;
        t.angle = angle;
        t.ax = ax;
        t.ay = ay;
        t.az = az;
    }

    public void setTranslation(float tx, float ty, float tz) {
        this.tx = tx;
        this.ty = ty;
        this.tz = tz;
    }

    public void translate(float tx, float ty, float tz) {
        this.tx += tx;
        this.ty += ty;
        this.tz += tz;
    }

    public void getTranslation(float[] xyz) {
        xyz[0] = tx;
        xyz[1] = ty;
        xyz[2] = tz;
    }

    public void setOrientation(float angle, float ax, float ay, float az) {
        float len = axisLength(angle, ax, ay, az);
        if (len == 0.0F) {
            this.angle = angle;
            this.ax = ax;
            this.ay = ay;
            this.az = az;
        } else {
            this.angle = angle;
            this.ax = ax / len;
            this.ay = ay / len;
            this.az = az / len;
        }
    }

    public void getOrientation(float[] angleAxis) {
        angleAxis[0] = angle;
        angleAxis[1] = ax;
        angleAxis[2] = ay;
        angleAxis[3] = az;
    }

    /** Multiplies the orientation from the left: the new rotation is applied after the old one. */
    public void preRotate(float angle, float ax, float ay, float az) {
        float len = axisLength(angle, ax, ay, az);
        if (angle == 0.0F || len == 0.0F) {
            return;
        }
        // both rotations as quaternions (x, y, z, w)
        double h = Math.toRadians(angle) / 2.0;
        double s = Math.sin(h);
        double bx = ax / len * s;
        double by = ay / len * s;
        double bz = az / len * s;
        double bw = Math.cos(h);
        h = Math.toRadians(this.angle) / 2.0;
        s = Math.sin(h);
        double cx = this.ax * s;
        double cy = this.ay * s;
        double cz = this.az * s;
        double cw = Math.cos(h);
        // product b * c
        double x = bw * cx + bx * cw + by * cz - bz * cy;
        double y = bw * cy - bx * cz + by * cw + bz * cx;
        double z = bw * cz + bx * cy - by * cx + bz * cw;
        double w = bw * cw - bx * cx - by * cy - bz * cz;
        double vlen = Math.sqrt(x * x + y * y + z * z);
        if (vlen < 1e-9) {
            // back to no rotation: keep the old axis
            this.angle = 0.0F;
            return;
        }
        this.angle = (float) Math.toDegrees(2.0 * Math.atan2(vlen, w));
        this.ax = (float) (x / vlen);
        this.ay = (float) (y / vlen);
        this.az = (float) (z / vlen);
    }

    /** Fills transform with translation times rotation, row-major. */
    public void getCompositeTransform(Transform transform) {
        float[] m = transform.m;
        double r = Math.toRadians(angle);
        double c = Math.cos(r);
        double s = Math.sin(r);
        // exact zeros at right angles
        if (Math.abs(c) < 1e-9) {
            c = 0.0;
        }
        if (Math.abs(s) < 1e-9) {
            s = 0.0;
        }
        double t = 1.0 - c;
        m[0] = (float) (c + ax * ax * t);
        m[1] = (float) (ax * ay * t - az * s);
        m[2] = (float) (ax * az * t + ay * s);
        m[3] = tx;
        m[4] = (float) (ay * ax * t + az * s);
        m[5] = (float) (c + ay * ay * t);
        m[6] = (float) (ay * az * t - ax * s);
        m[7] = ty;
        m[8] = (float) (az * ax * t - ay * s);
        m[9] = (float) (az * ay * t + ax * s);
        m[10] = (float) (c + az * az * t);
        m[11] = tz;
        m[12] = 0.0F;
        m[13] = 0.0F;
        m[14] = 0.0F;
        m[15] = 1.0F;
    }

    /** Length of the axis; a zero axis is only allowed with a zero angle. */
    private static float axisLength(float angle, float ax, float ay, float az) {
        float len = (float) Math.sqrt(ax * ax + ay * ay + az * az);
        if (len == 0.0F && angle != 0.0F) {
            throw new IllegalArgumentException("rotation axis is zero");
        }
        return len;
    }
}
