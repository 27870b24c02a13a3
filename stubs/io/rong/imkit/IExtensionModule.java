// Stand-in for the IM kit's extension module interface (io.rong.imkit.IExtensionModule).
package io.rong.imkit;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.List;

public interface IExtensionModule {

    /** Called when a conversation screen's input panel is built with this module. */
    void onAttachedToExtension(RongExtension extension);

    void onDetachedFromExtension();

    /** The plugins shown as buttons in the input panel of a conversation of this type. */
    List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType);
}
