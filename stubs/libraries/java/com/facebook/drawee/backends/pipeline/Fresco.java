/*
 * Stand-in for the image loader's entry point (see SimpleDraweeView): newDraweeControllerBuilder()
 * starts a controller builder.
 */
package com.facebook.drawee.backends.pipeline;

public final class Fresco {
	private Fresco() {
	}

	public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
		return new PipelineDraweeControllerBuilder();
	}
}
