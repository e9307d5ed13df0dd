/*
 * Fixed set of named option instances. equals is not overridden, so options compare by reference
 * against these three constants.
 */
package unnamed;

public class EncodingOption
{
	public static final EncodingOption WITH_U_AND_COLON = new EncodingOption( "WITH_U_AND_COLON" );

	public static final EncodingOption WITH_V = new EncodingOption( "WITH_V" );

	public static final EncodingOption WITH_U_UNICODE = new EncodingOption( "WITH_U_UNICODE" );

	/** Name of the option */
	protected String name;

	protected EncodingOption( final String n )
	{
		this.setName( n );
	}

	protected void setName( final String n )
	{
		this.name = n;
	}
}
