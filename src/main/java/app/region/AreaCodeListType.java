/*
 * Gson type token capturing List<AreaCodePicker.AreaItem> for generic deserialization.
 */
package app.region;

import com.zalrimex.views.picker.AreaCodePicker;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class AreaCodeListType extends TypeToken<List<AreaCodePicker.AreaItem>> {
}
