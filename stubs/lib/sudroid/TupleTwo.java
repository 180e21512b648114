// Stand-in for the sudroid utility library's pair type.
package sudroid;

public class TupleTwo<A, B> {
	private final A a;
	private final B b;

	public TupleTwo(A a, B b) {
		this.a = a;
		this.b = b;
	}

	public A getA() {
		return a;
	}

	public B getB() {
		return b;
	}
}
