package com.zenterix.kidsmusic;

import android.content.Context;

import com.a.a.e.a_2;
import com.a.a.e_2;
import com.a.a.f_2;
import com.a.a.j;

public class KidsGlideModule extends a_2 {
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @Override
    public void applyOptions(Context context, f_2 builder) {
        super.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, e_2 glide, j registry) {
        super.registerComponents(context, glide, registry);
    }
}
