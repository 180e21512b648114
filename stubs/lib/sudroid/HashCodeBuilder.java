// Stand-in for the sudroid utility library's hash code builder.
package sudroid;

public class HashCodeBuilder {
	private int total = 17;

	public HashCodeBuilder append(double value) {
		long bits = Double.doubleToLongBits(value);
		total = total * 37 + (int) (bits ^ (bits >>> 32));
		return this;
	}

	public HashCodeBuilder append(Object value) {
		total = total * 37 + (value == null ? 0 : value.hashCode());
		return this;
	}

	public int toHashCode() {
		return total;
	}
}
