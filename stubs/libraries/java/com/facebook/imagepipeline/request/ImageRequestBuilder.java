/*
 * Stand-in for the image loader's request builder (see SimpleDraweeView):
 * newBuilderWithResourceId or newBuilderWithSource names the image, build() builds the request.
 */
package com.facebook.imagepipeline.request;

import android.net.Uri;

public final class ImageRequestBuilder {
	private final ImageRequest request;

	private ImageRequestBuilder(ImageRequest request) {
		this.request = request;
	}

	public static ImageRequestBuilder newBuilderWithResourceId(int resourceId) {
		return new ImageRequestBuilder(new ImageRequest(resourceId, null));
	}

	public static ImageRequestBuilder newBuilderWithSource(Uri uri) {
		return new ImageRequestBuilder(new ImageRequest(0, uri));
	}

	public ImageRequest build() {
		return request;
	}
}
