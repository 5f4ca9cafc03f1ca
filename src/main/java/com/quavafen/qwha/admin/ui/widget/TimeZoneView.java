package com.quavafen.qwha.admin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.protocol.NamedItem;

import java.util.ArrayList;
import java.util.TimeZone;

/**
 * Single-choice list of the hub's time zones (index, name). A tap selects a zone and tells the
 * listener; nothing is selected until a tap or a select call.
 */
public class TimeZoneView extends ListView {

    public interface OnSelectListener {
        void onSelect(NamedItem entry);
    }

    private ArrayList<NamedItem> zones = new ArrayList<>();
    private OnSelectListener listener;

    public TimeZoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onSelect(zones.get(position));
                }
            }
        });
    }

    public void setData(ArrayList<NamedItem> data) {
        zones = data;
        ArrayList<String> names = new ArrayList<>();
        for (NamedItem zone : data) {
            names.add(zone.name);
        }
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, names));
    }

    public NamedItem getSelected() {
        int position = getCheckedItemPosition();
        return position >= 0 && position < zones.size() ? zones.get(position) : null;
    }

    /**
     * Selects the zone of that name; false (selection unchanged) when the list has none.
     */
    public boolean selectByName(String name) {
        for (int i = 0; i < zones.size(); i++) {
            if (zones.get(i).name.equals(name)) {
                setItemChecked(i, true);
                setSelection(i);
                return true;
            }
        }
        return false;
    }

    public void select(TimeZone zone) {
        selectByName(zone.getID());
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }
}
