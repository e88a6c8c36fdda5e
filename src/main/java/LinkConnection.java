import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.ServerSocketConnection;
import javax.microedition.io.StreamConnection;

/**
 * The link to the other phone (Game.connection): the host waits on a server connection, the
 * other phone joins it, and the StreamLink between them carries the two scores at the end.
 */
class LinkConnection implements Runnable {
    Game game;
    boolean host;
    String url;
    volatile ServerSocketConnection server = null;
    StreamLink link = null;
    volatile boolean cancelled = false;
    // this phone's score, -1 until the exchange
    int score = -1;

    public LinkConnection(Game game, boolean host, String url) {
        this.game = game;
        this.host = host;
        this.url = url;
    }

    /**
     * Before the link is up this connects; once up, it sends this phone's score and reads the
     * other's.
     */
    public void run() {
        try {
            if (link == null) {
                if (host) {
                    // A server URL names only the port: socket://:5757
                    ServerSocketConnection opened = (ServerSocketConnection) Connector.open("socket://:" + url.substring(url.lastIndexOf(':') + 1));
                    server = opened;
                    if (cancelled) {
                        close();
                        return;
                    }
                    StreamConnection accepted = opened.acceptAndOpen();
                    opened.close();
                    server = null;
                    link = new StreamLink(accepted, url, "");
                } else {
                    link = new StreamLink(url, url, "");
                }
                if (cancelled) {
                    close();
                } else {
                    game.linked();
                }
            } else {
                link.writeString("" + score);
                game.otherScore = Integer.parseInt(link.readString());
                close();
            }
        } catch (Exception e) {
            // the other phone gone, refused or hung up mid-exchange
            if (!cancelled) {
                close();
                // a failed connect goes back to the link screen, a failed exchange to the end
                // screen, whose select ends the run
                if (score < 0) {
                    Game.step = 0;
                    Game.state = 30;
                }
                ErrorAlert.show(e.getMessage() == null ? e.toString() : e.getMessage(), game);
            }
        }
    }

    public void exchangeScore(int score) {
        this.score = score;
        new Thread(this).start();
    }

    /**
     * Ends a pending wait; the waiting thread then stops without an error.
     */
    public void cancel() {
        cancelled = true;
        Game.step = 0;
        close();
    }

    public void close() {
        try {
            if (server != null) {
                server.close();
            }
        } catch (IOException e) {
        }
        server = null;
        if (link != null) {
            link.close();
        }
    }
}
