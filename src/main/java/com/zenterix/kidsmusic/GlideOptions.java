/*
 * Request options type that adds nothing to RequestOptions beyond declaring Cloneable.
 */
package com.zenterix.kidsmusic;

import com.bumptech.glide.request.RequestOptions;

public final class GlideOptions extends RequestOptions implements Cloneable {
}
