/*
 * Base list adapter that serves rows from a List and leaves getView to subclasses. It builds one
 * LayoutInflater from the constructor's Context, and subclasses use it to inflate their rows.
 */
package cn.brirovo.qitutoolbox.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ItemAdapter extends BaseAdapter {
    public Context context;
    public List items;
    private LayoutInflater inflater;

    public ItemAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(this.context);
    }

    public final LayoutInflater getInflater() {
        return this.inflater;
    }

    /**
     * Swaps the backing list without notifying the view, so callers must call notifyDataSetChanged
     * afterwards.
     */
    public final void setItems(List items) {
        this.items = items;
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }
}
