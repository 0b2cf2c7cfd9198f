package app.topic.adapter;

import androidx.annotation.NonNull;

import e.r.a.n.d_2;

import ui.adapter.ListAdapter;

public class StringListAdapter extends d_2 {

    public ListAdapter<String> items;

    public StringListAdapter(@NonNull ListAdapter<String> items) {
        this.items = items;
    }
}
