/*
 * Holds a multipart Content-Type's subtype and boundary, either parsed from a header value or
 * generated at random.
 */
package unnamed;

/**
 * Represents a multipart Content-Type header
 */
public class MultipartContentType extends AbstractItemList
{
    protected String name;
    protected String boundary;
    public String subtype;

    public MultipartContentType()
    {
        boundary = generateBoundary();
    }

    public MultipartContentType(String contentType) throws MailException
    {
        super.title = contentType;

        try
        {
            // The subtype is the part after the first "/" of the value returned for a null
            // parameter name; for example, "multipart/mixed" gives "mixed". A value with no "/"
            // throws here and is rewrapped below.
            subtype = MimeDecoder.getHeaderParam(contentType, null).split("/")[1];
            boundary = MimeDecoder.getHeaderParam(contentType, "boundary");
            if (boundary == null)
            {
                throw new MailException("MultiPart does not contain boundary: " + contentType);
            }
        }
        catch (Exception e)
        {
            // Every failure leaves through this wrapper, including the missing-boundary exception
            // thrown just above. Callers therefore always see this message, with the original
            // exception as cause.
            throw new MailException("Invalid MultiPart Content-Type; must contain subtype and boundary. (" + contentType + ")", e);
        }
    }

    /**
     * Generates a MIME boundary string
     * 
     * @return The boundary
     */
    public String generateBoundary()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("----");
        for (int i = 0; i < 30; i++)
        {
            // Math.random()*35 truncates to 0–34, which base 36 renders as 0–9 or a–y. After
            // upper-casing, the boundary is "----" plus 30 characters from 0–9 and A–Y, 34
            // characters in all.
            sb.append(Integer.toString((int) (Math.random() * 35), 36));
        }

        return sb.toString().toUpperCase();
    }

    /**
     * Sets the name
     * 
     * @param name
     *            The name
     */
    public void setName(String name) throws MailException
    {
        this.name = name;
    }
}
