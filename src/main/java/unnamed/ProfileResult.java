package unnamed;

/**
 * A ResultInfo that also carries an AttachmentInfo.
 */
public class ProfileResult extends ResultInfo {

    public AttachmentInfo info;
}
