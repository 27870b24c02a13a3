package com.welrerel.uulive.im.plug;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Input panel module that takes the place of the kit's default one: besides the picture picker
 * (its result, request code 188, is sent by the chat screen) it offers the camera, gifts and
 * orders.
 */
public class CustomerModule implements IExtensionModule {

    @Override
    public void onAttachedToExtension(RongExtension extension) {
    }

    @Override
    public void onDetachedFromExtension() {
    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> pluginModules = new ArrayList<>();
        pluginModules.add(new ImagePlugin());
        pluginModules.add(new OpenCameraPlugin());
        pluginModules.add(new GiftPlugin());
        pluginModules.add(new OrderPlugin());
        return pluginModules;
    }
}
