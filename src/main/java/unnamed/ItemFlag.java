/*
 * Fixed set of single-bit flags, one per bit from 1 << 0 to 1 << 27, 28 in all. The constructor is
 * private, so these are the only instances. Since equals is not overridden, comparison by identity
 * is enough.
 */
package unnamed;

public final class ItemFlag {
	public static final ItemFlag Bit0 = new ItemFlag(1 << 0);
	public static final ItemFlag Bit1 = new ItemFlag(1 << 1);
	public static final ItemFlag Bit2 = new ItemFlag(1 << 2);
	public static final ItemFlag Bit3 = new ItemFlag(1 << 3);
	public static final ItemFlag Bit4 = new ItemFlag(1 << 4);
	public static final ItemFlag Bit5 = new ItemFlag(1 << 5);
	public static final ItemFlag Bit6 = new ItemFlag(1 << 6);
	public static final ItemFlag Bit7 = new ItemFlag(1 << 7);
	public static final ItemFlag Bit8 = new ItemFlag(1 << 8);
	public static final ItemFlag Bit9 = new ItemFlag(1 << 9);

	public static final ItemFlag Bit10 = new ItemFlag(1 << 10);
	public static final ItemFlag Bit11 = new ItemFlag(1 << 11);
	public static final ItemFlag Bit12 = new ItemFlag(1 << 12);
	public static final ItemFlag Bit13 = new ItemFlag(1 << 13);
	public static final ItemFlag Bit14 = new ItemFlag(1 << 14);
	public static final ItemFlag Bit15 = new ItemFlag(1 << 15);
	public static final ItemFlag Bit16 = new ItemFlag(1 << 16);
	public static final ItemFlag Bit17 = new ItemFlag(1 << 17);
	public static final ItemFlag Bit18 = new ItemFlag(1 << 18);
	public static final ItemFlag Bit19 = new ItemFlag(1 << 19);

	public static final ItemFlag Bit20 = new ItemFlag(1 << 20);
	public static final ItemFlag Bit21 = new ItemFlag(1 << 21);
	public static final ItemFlag Bit22 = new ItemFlag(1 << 22);
	public static final ItemFlag Bit23 = new ItemFlag(1 << 23);
	public static final ItemFlag Bit24 = new ItemFlag(1 << 24);
	public static final ItemFlag Bit25 = new ItemFlag(1 << 25);
	public static final ItemFlag Bit26 = new ItemFlag(1 << 26);
	public static final ItemFlag Bit27 = new ItemFlag(1 << 27);

	int value;

	private ItemFlag(int v) {
		this.value = v;
	}

	/**
	 * Raw values can be ORed into a mask: Bit0 | Bit3 gives 1 | 8 = 9, and (mask &
	 * Bit3.getValue()) != 0 tests a bit.
	 */
	public final int getValue() {
		return this.value;
	}

	/**
	 * Prints the decimal value, so Bit10 prints as "1024".
	 */
	@Override
	public final String toString() {
		return String.valueOf(value);
	}
}
