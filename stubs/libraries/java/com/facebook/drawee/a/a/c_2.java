/*
 * Stand-in for the image loader's controller builder (see SimpleDraweeView), under the names
 * that the app's code uses: a(request) or a(Uri) sets what to show, c() builds the controller.
 */
package com.facebook.drawee.a.a;

import android.net.Uri;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.l.b_2;

public final class c_2 {
	private b_2 request;

	public c_2 a(b_2 request) {
		this.request = request;
		return this;
	}

	public c_2 a(Uri uri) {
		return a(b_2.a(uri));
	}

	/** Whether animated images play; this stand-in shows still images only. */
	public c_2 a(boolean autoPlayAnimations) {
		return this;
	}

	/** The view's current controller; this stand-in builds a new one each time. */
	public c_2 a(DraweeController oldController) {
		return this;
	}

	public DraweeController c() {
		return new DraweeController(request);
	}
}
