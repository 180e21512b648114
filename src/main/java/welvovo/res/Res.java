package welvovo.res;

/**
 * Resource ids by name, read from the generated R class of the given package; 0 when there is
 * no such resource.
 */
public class Res {

	public static int get(String type, String name, String packageName) {
		try {
			return Class.forName(packageName + ".R$" + type).getField(name).getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}

	public static int layout(String name, String packageName) {
		return get("layout", name, packageName);
	}

	public static int id(String name, String packageName) {
		return get("id", name, packageName);
	}

	public static int drawable(String name, String packageName) {
		return get("drawable", name, packageName);
	}

	public static int string(String name, String packageName) {
		return get("string", name, packageName);
	}

	public static int anim(String name, String packageName) {
		return get("anim", name, packageName);
	}

	public static int array(String name, String packageName) {
		return get("array", name, packageName);
	}

	public static int xml(String name, String packageName) {
		return get("xml", name, packageName);
	}

	public static int style(String name, String packageName) {
		return get("style", name, packageName);
	}
}
