import javax.microedition.m3g.AnimationTrack;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.KeyframeSequence;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.SkinnedMesh;
import javax.microedition.m3g.Sprite3D;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.World;

/** A small scene with the user IDs that Game, Fighter and Spider find, in place of the world file. */
class Scene {

    static World build() {
        World w = new World();
        Group building = id(new Group(), 10);
        w.addChild(building);
        for (int i = 11; i < 20; i++) {
            building.addChild(mesh(i));
        }
        w.addChild(id(new SkinnedMesh(null, null, new Appearance(), null), 20));
        w.addChild(id(new Sprite3D(false, null, null), 21));
        w.addChild(id(new Sprite3D(false, null, null), 22));
        for (int i = 30; i < 42; i++) {
            if (i < 38 || i > 39) {
                w.addChild(mesh(i));
            }
        }
        KeyframeSequence keys = new KeyframeSequence(1, 3, KeyframeSequence.LINEAR);
        keys.setDuration(1000);
        Camera chase = id(new Camera(), 112);
        chase.addAnimationTrack(new AnimationTrack(keys, AnimationTrack.TRANSLATION));
        w.addChild(chase);
        w.addChild(id(new Camera(), 92));
        w.addChild(id(new Camera(), 106));
        Group ship = id(new Group(), 113), turret = id(new Group(), 105);
        w.addChild(ship);
        ship.addChild(turret);
        turret.addChild(id(new Group(), 93));
        w.addChild(mesh(91));
        Mesh shipMesh = mesh(276);
        shipMesh.getAppearance(0).setTexture(0, id(new Texture2D(null), 274));
        shipMesh.getAppearance(0).setTexture(1, id(new Texture2D(null), 307));
        w.addChild(shipMesh);
        return w;
    }

    static <T extends Object3D> T id(T o, int userID) {
        o.setUserID(userID);
        return o;
    }

    static Mesh mesh(int userID) {
        return id(new Mesh(null, null, new Appearance()), userID);
    }

    /** The running game with its loop stopped, so that tests drive the frames. */
    static Game game() throws InterruptedException {
        if (Phone.midlet == null) {
            Phone.start();
            for (int i = 0; i < 100 && Game.state != 15; i++) {
                Thread.sleep(50);
            }
            Phone.midlet.gameScreen.shutdown();
            Thread.sleep(200);
        }
        return Phone.midlet.gameScreen;
    }

    /** Mission level (0-3) in mode 1, started as loadMission does once the world is loaded. */
    static Game mission(int level) throws InterruptedException {
        Game g = game();
        Game.mode = 1;
        g.level = level;
        ScreenRenderer.loadIngameImages();
        // loaded before state 5, so that a paint by the phone does not run loadMission
        Game.world = build();
        g.setupMission(Phone.graphics());
        Game.changeState(5);
        return g;
    }
}
