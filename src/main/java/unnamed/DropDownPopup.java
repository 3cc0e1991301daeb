/*
 * Shows a white drop-down list of strings with single-choice check marks, about 160 dp wide.
 * setItems installs the adapter and checks the first row. A tap goes through onItemClick, which
 * records the index, closes the popup and then calls the outside listener.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * Drop-down list of strings under a view. Picking an item selects it, closes the list and tells the
 * item click listener.
 */
public class DropDownPopup extends PopupWindow implements AdapterView.OnItemClickListener {

    private final ListView listView;
    /**
     * Starts as an empty array so the index checks work before setItems is called.
     */
    private String[] items = new String[0];
    /**
     * Stays 0 until a valid index is set.
     */
    private int selectedIdx;
    private AdapterView.OnItemClickListener listener;

    public DropDownPopup(Context context) {
        super(context);
        listView = new ListView(context);
        // Single-choice mode makes setItemChecked show one checked row at a time.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(this);
        setContentView(listView);
        // The 160 is in dip and is converted to pixels for this device.
        setWidth(ViewUtils.dipToPx(context, 160.0f));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0xffffffff));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setItems(String[] items) {
        // A null array becomes empty, so later bounds checks never see null.
        this.items = items == null ? new String[0] : items;
        listView.setAdapter(new ArrayAdapter<String>(listView.getContext(),
                android.R.layout.simple_list_item_single_choice, this.items));
        // With no items this call changes nothing, so selectedIdx keeps its earlier value.
        setSelectedIdx(0);
    }

    /** An index outside the items is ignored. */
    public void setSelectedIdx(int idx) {
        if (idx >= 0 && idx < items.length) {
            selectedIdx = idx;
            listView.setItemChecked(idx, true);
        }
    }

    public int getSelectedIdx() {
        return selectedIdx;
    }

    /** The text of item idx, or null outside the items. */
    public String getItemText(int idx) {
        return idx >= 0 && idx < items.length ? items[idx] : null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The index is stored before the listener runs, so getSelectedIdx already returns the
        // picked row inside the callback.
        setSelectedIdx(position);
        dismiss();
        if (listener != null) {
            listener.onItemClick(parent, view, position, id);
        }
    }
}
