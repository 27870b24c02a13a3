// Stand-in for the EasyKeyboard library: callbacks of the keyboard's key presses.
package com.jay.easykeyboard.action;

import android.text.Editable;

public interface KeyBoardActionListener {

    void onComplete();

    void onTextChange(Editable text);

    void onClear();

    void onClearAll();
}
