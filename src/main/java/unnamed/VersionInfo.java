package unnamed;

/**
 * Plain holder of the software version record the server returns, with no checks.
 */
public class VersionInfo {
    public String name;
    public String version;
    public String phoneType;
    public int forceUpdate;
    public String releaseNotes;
    public String url;
}
