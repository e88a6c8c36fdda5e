/*
 * Holds the nine part meshes of a building and turns them on or off by building type, so only the
 * shown parts are drawn and can be picked. pickRay casts a ray against everything under root and
 * returns the intersection. cloneAt makes positioned copies of a mesh.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.RayIntersection;
import javax.microedition.m3g.World;

class TowerBuilding {

    static final int[] sightRanges =
    {
        31, 25, 37, 43
    };
    static final int[] buildCosts =
    {
        50, 55, 60, 65
    };
    /**
     * All nine must be set before updateParts, and root before pickRay.
     */
    Mesh parts[] = new Mesh[9];
    Group root = null;

    public TowerBuilding() {
    }

    /**
     * Shows the parts listed for the building type and hides the rest. Any other type hides all
     * nine. All nine parts must be set, otherwise the error text is drawn at the top left.
     */
    public void updateParts(World world, int type, int j, Graphics graphics) {
        boolean visible[] = new boolean[9];
        try {
            // Every part starts hidden; the switch then marks the parts for the type: type 0 shows
            // parts 0 and 5 to 8, type 1 parts 0 to 4, type 2 parts 0, 3 and 4, type 3 all nine.
            for (int y = 0; y < 9; y++) {
                visible[y] = false;
            }
            // choose which of the nine parts are shown for this building type
            switch (type) {
                case 0:
                    visible[0] = true;
                    visible[5] = true;
                    visible[6] = true;
                    visible[7] = true;
                    visible[8] = true;
                    break;

                default:
                    break;

                case 1:
                    visible[0] = true;
                    visible[1] = true;
                    visible[2] = true;
                    visible[3] = true;
                    visible[4] = true;
                    break;

                case 2:
                    visible[0] = true;
                    visible[3] = true;
                    visible[4] = true;
                    break;

                case 3:
                    visible[0] = true;
                    visible[1] = true;
                    visible[2] = true;
                    visible[3] = true;
                    visible[4] = true;
                    visible[5] = true;
                    visible[6] = true;
                    visible[7] = true;
                    visible[8] = true;
                    break;
            }
            int part = 0;
            while (part < parts.length) {
                // Scope -1 matches every camera and pick scope, so shown parts are drawn and block
                // rays; scope 0 with picking off keeps hidden parts out of both.
                if (visible[part]) {
                    parts[part].setRenderingEnable(true);
                    parts[part].setScope(-1);
                    parts[part].setPickingEnable(true);
                } else {
                    parts[part].setRenderingEnable(false);
                    parts[part].setScope(0);
                    parts[part].setPickingEnable(false);
                }
                part++;
            }
        } catch (Exception exception) {
            // A null part stops the loop, so parts before it keep their new state and later ones
            // their old state.
            graphics.drawString("##-- init Building error -- ##", 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    public RayIntersection pickRay(float x, float y, float z, float dx, float dy, float dz) {
        // A fresh intersection per call; its distance stays 0 when nothing is hit, which callers
        // read as no hit.
        RayIntersection ri = new RayIntersection();
        root.pick(-1, x, y, z, dx, dy, dz, ri);
        return ri;
    }

    public Mesh cloneAt(Mesh mesh, float x, float y, float z, int value, boolean visible) {
        // The copy is not attached to any group; callers must add it to the scene themselves.
        Mesh copy = (Mesh) mesh.duplicate();
        copy.setTranslation(x, y, z);
        copy.setRenderingEnable(visible);
        return copy;
    }
}
