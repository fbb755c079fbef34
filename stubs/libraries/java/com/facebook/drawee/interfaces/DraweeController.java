/*
 * Stand-in for the image loader's controller (see SimpleDraweeView): it shows a resource image,
 * or the image at a URI where the platform can open it.
 */
package com.facebook.drawee.interfaces;

import android.widget.ImageView;

import com.facebook.imagepipeline.request.ImageRequest;

public final class DraweeController {
	private final ImageRequest request;

	public DraweeController(ImageRequest request) {
		this.request = request;
	}

	public void show(ImageView view) {
		if (request.uri != null) {
			view.setImageURI(request.uri);
		} else {
			view.setImageResource(request.resourceId);
		}
	}
}
