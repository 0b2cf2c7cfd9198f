package app.region;

import com.zalrimex.views.picker.AreaCodePicker;

import g.h.c.a0.a;

import java.util.List;

public final class AreaCodeListType extends a<List<AreaCodePicker.AreaItem>> {
}
