/*
 * Supplies rows to a CommonScrollPicker's list from the picker's own data, read fresh on every
 * call through CommonScrollPicker.getData. Reporting Integer.MAX_VALUE rows lets the list scroll
 * practically without end. getItem wraps each position back into the data.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qihoo360.mobilesafe.ui.common.other.CommonScrollPicker;

import java.util.List;

/**
 * Endless adapter of a CommonScrollPicker: position p shows item p % size, one row per item height.
 */
public class PickerAdapter extends BaseAdapter {

    private final CommonScrollPicker picker;

    public PickerAdapter(CommonScrollPicker picker) {
        this.picker = picker;
    }

    @Override
    public int getCount() {
        List data = CommonScrollPicker.getData(picker);
        // Null or empty data gives zero rows, so the list asks for nothing and the modulo in
        // getItem never sees size 0.
        return data == null || data.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        List data = CommonScrollPicker.getData(picker);
        // With 12 items, position 25 shows item 25 % 12 = 1.
        return data.get(position % data.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Gravity and height are set only when a new row is made. Recycled rows keep the height
        // they were built with.
        TextView text = (TextView) convertView;
        if (text == null) {
            text = new TextView(parent.getContext());
            text.setGravity(Gravity.CENTER);
            text.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    CommonScrollPicker.getItemHeight(picker)));
        }
        text.setText(String.valueOf(getItem(position)));
        return text;
    }
}
