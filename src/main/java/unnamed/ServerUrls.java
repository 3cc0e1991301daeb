/*
 * Plain mutable holder of three base urls; the empty constructor leaves all three null so that the
 * fields can be set one by one.
 */
package unnamed;

/**
 * Base urls of the stats servers, given to StatConfig.setServerUrls.
 */
public class ServerUrls {

    public String statServer;
    public String gifServer;
    public String akServer;

    public ServerUrls() {
    }

    public ServerUrls(String statServer, String gifServer, String akServer) {
        this.statServer = statServer;
        this.gifServer = gifServer;
        this.akServer = akServer;
    }
}
