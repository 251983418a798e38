package com.bradatra.leltekultrasound;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Makes Glide generate GlideApp in this package.
 */
@GlideModule
public final class LelGlideModule extends AppGlideModule {
}
