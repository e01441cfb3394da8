package u1;

public final class f {
	private f() {
	}

	/**
	 * 以 newValue 取代 text 中所有的 oldValue。
	 */
	public static String T(String text, String oldValue, String newValue) {
		return text.replace(oldValue, newValue);
	}
}
