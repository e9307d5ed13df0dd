package unnamed;

/**
 * A ResultInfo that also carries a VersionInfo.
 */
public class ProfileResult extends ResultInfo {

    public VersionInfo info;
}
