package welvovo.land;

/**
 * Row view holder kept in a view's tag: the row's child views in fixed slots.
 */
public class TagAdapter {
	public Object[] obj;
}
