package unnamed;

import android.net.Uri;

/**
 * The provider's pushes table, which holds the temporary push records of the accounts. Deleting
 * it with a null selection empties it.
 */
public final class AccountUris
{
    private static final Uri pushesUri = Uri
            .parse("content://com.synolor.pehd.PeProvider/pushes");

    public final static Uri getUri()
    {
        return pushesUri;
    }

}
