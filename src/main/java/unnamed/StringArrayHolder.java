/*
 * Fixed-size array of strings with index access and value equality. Two holders are equal when
 * they have the same class, the same length and equal entries at each index, nulls included.
 */
package unnamed;

public class StringArrayHolder
{
  private String[] values;

  public StringArrayHolder(int size)
  {
    this.values = new String[size];
  }

  public int size() {
    return this.values.length;
  }

  public String get(int index) {
    return this.values[index];
  }

  public void set(int index, String value) {
    this.values[index] = value;
  }

  public boolean equals(Object o) {
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    StringArrayHolder rfolders = (StringArrayHolder)o;
    if (rfolders.size() != this.values.length) {
      return false;
    }
    boolean result = true;
    for (int i = 0; i < this.values.length; i++) {
      // Objects.equals treats two nulls as equal.
      if (java.util.Objects.equals(this.values[i], rfolders.get(i))) {
        continue;
      }
      result = false;
      break;
    }

    return result;
  }

  public int hashCode() {
    // Summing the element hashes ignores order, so [a,b] and [b,a] hash alike though they are not
    // equal; a null entry adds 0.
    int result = 0;
    for (String value : this.values) {
      result += java.util.Objects.hashCode(value);
    }
    return result;
  }
}
