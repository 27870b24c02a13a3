// Stand-in for the EasyKeyboard library: lets the caller restyle the paint of the key labels.
package com.jay.easykeyboard.action;

import android.graphics.Paint;

public interface IKeyBoardUIChange {

    Paint setPaint(Paint paint);
}
