/*
 * Stand-in for the image loader's request builder (see SimpleDraweeView), under the names that
 * the app's code uses: a(resource id) or a(Uri) names the image, a() builds the request.
 */
package com.facebook.imagepipeline.l;

import android.net.Uri;

public final class b_2 {
	public final int resourceId;
	public final Uri uri;

	private b_2(int resourceId, Uri uri) {
		this.resourceId = resourceId;
		this.uri = uri;
	}

	public static b_2 a(int resourceId) {
		return new b_2(resourceId, null);
	}

	public static b_2 a(Uri uri) {
		return new b_2(0, uri);
	}

	public b_2 a() {
		return this;
	}
}
