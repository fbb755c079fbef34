/*
 * Stand-in for the image loader's entry point (see SimpleDraweeView): a.b() starts a controller
 * builder, under the names that the app's code uses.
 */
package com.facebook.drawee.a.a;

public final class a_2 {
	private a_2() {
	}

	public static final class a {
		private a() {
		}

		public static c_2 b() {
			return new c_2();
		}
	}
}
