/*
 * Empty AppGlideModule marked with @GlideModule, adding no custom configuration.
 */
package com.edu.pbl.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class PBLGlideModule extends AppGlideModule {
}
