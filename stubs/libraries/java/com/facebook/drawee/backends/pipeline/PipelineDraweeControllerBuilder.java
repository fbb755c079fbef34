/*
 * Stand-in for the image loader's controller builder (see SimpleDraweeView): setImageRequest or
 * setUri names what to show, build() builds the controller.
 */
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public final class PipelineDraweeControllerBuilder {
	private ImageRequest request;

	public PipelineDraweeControllerBuilder setImageRequest(ImageRequest request) {
		this.request = request;
		return this;
	}

	public PipelineDraweeControllerBuilder setUri(Uri uri) {
		return setImageRequest(ImageRequestBuilder.newBuilderWithSource(uri).build());
	}

	/** Whether animated images play; this stand-in shows still images only. */
	public PipelineDraweeControllerBuilder setAutoPlayAnimations(boolean autoPlayAnimations) {
		return this;
	}

	/** The view's current controller; this stand-in builds a new one each time. */
	public PipelineDraweeControllerBuilder setOldController(DraweeController oldController) {
		return this;
	}

	public DraweeController build() {
		return new DraweeController(request);
	}
}
