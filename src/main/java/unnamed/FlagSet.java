/*
 * Mutable bit set kept in one int, where each ItemFlag adds its value bits. Flags are combined
 * with OR, cleared with AND-NOT and tested with AND.
 */
package unnamed;

public class FlagSet
{
  private int flags;

  public FlagSet()
  {
    this.flags = 0;
  }

  public FlagSet(int flags)
  {
    this.flags = flags;
  }

  public FlagSet(FlagSet flags) {
    this.flags = flags.flags;
  }

  public FlagSet(ItemFlag flag) {
    this.flags = 0;

    this.flags |= flag.value; }

  public static final boolean testFlags(int flags, ItemFlag testFlag)
  {
    return new FlagSet(flags).hasFlag(testFlag);
  }

  public final int getFlags() {
    return this.flags;
  }

  public final void setFlags(int flags) {
    this.flags = flags;
  }

  public final void addFlags(FlagSet flags) {
    this.flags |= flags.flags;
  }

  public final void addFlag(ItemFlag flag) {
    this.flags |= flag.value;
  }

  public final void removeFlags(FlagSet flags) {
    // XOR with 0xFFFFFFFF is bitwise NOT, so only the given bits are cleared. For example, 0b1011
    // with 0b0010 removed becomes 0b1001.
    this.flags &= (flags.flags ^ 0xFFFFFFFF);
  }

  public final void removeFlag(ItemFlag flag) {
    this.flags &= (flag.value ^ 0xFFFFFFFF);
  }

  public final boolean hasFlag(ItemFlag flag) {
    // True if any bit of flag.value is set, so a multi-bit flag counts as present when only part
    // of it is.
    return (this.flags & flag.value) != 0;
  }

  public final Object clone() {
    return new FlagSet(this);
  }

  /**
   * Two sets are equal when their int values match.
   */
  public final boolean equals(Object o) {
    if (o == this)
      return true;
    if ((o instanceof FlagSet))
    {
      FlagSet ov = (FlagSet)o;
      return ov.flags == this.flags;
    }
    return false;
  }
}
