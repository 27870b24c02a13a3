// Stand-in for the IM kit's input-panel plugin interface (io.rong.imkit.plugin.IPluginModule).
package io.rong.imkit.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import io.rong.imkit.RongExtension;

public interface IPluginModule {

    Drawable obtainDrawable(Context context);

    String obtainTitle(Context context);

    void onClick(Fragment currentFragment, RongExtension extension);

    /** Called with the results the conversation fragment itself receives. */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
