package com.edu.pbl.glide;

import com.bumptech.glide.request.RequestOptions;

/**
 * The options type of the app's Glide API (GlideRequests keeps its options as GlideOptions).
 * PBLGlideModule adds no GlideExtension, so it adds nothing to RequestOptions.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
