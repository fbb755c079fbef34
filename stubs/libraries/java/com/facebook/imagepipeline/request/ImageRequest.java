/*
 * Stand-in for the image loader's request (see SimpleDraweeView): a resource image or a URI.
 */
package com.facebook.imagepipeline.request;

import android.net.Uri;

public final class ImageRequest {
	public final int resourceId;
	public final Uri uri;

	ImageRequest(int resourceId, Uri uri) {
		this.resourceId = resourceId;
		this.uri = uri;
	}
}
