// Stand-in for Android-PickerView 3.x's IPickerViewData (not served by any registry here): the text an option shows.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
