package unnamed;

/**
 * Parameter type that only picks ContactDetailPagerAdapter's public constructor; callers pass null.
 */
public final class ContactDetailParams {
	private ContactDetailParams() {
	}
}
