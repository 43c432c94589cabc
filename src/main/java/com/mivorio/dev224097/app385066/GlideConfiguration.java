package com.mivorio.dev224097.app385066;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.d.a;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements a {

    @Override
    public final void a(final GlideBuilder builder) {
        // PREFER_ARGB_8888 requests four bytes per pixel, keeping full colour and alpha.
        builder
                .g = DecodeFormat.PREFER_ARGB_8888;
    }
}
