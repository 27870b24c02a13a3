// Stand-in for the wheel view library used by Android-PickerView: an item that supplies its own picker text.
package com.contrarywind.interfaces;

public interface IPickerViewData {

    String getPickerViewText();
}
