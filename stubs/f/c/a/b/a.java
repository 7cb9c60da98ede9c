// Stand-in for the option picker dialog (AndroidPicker-like): a Dialog listing the options;
// tapping one hands it to the listener and closes the dialog.
package f.c.a.b;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import f.c.a.b.g.g_2;
import f.c.a.c.d.b;

/**
 * B replaces all rows, labelling each with provideText() when it is a b and String.valueOf
 * otherwise; C checks the first row whose label equals String.valueOf of its argument, doing
 * nothing when none does.
 */
public class a extends Dialog {

    private final ListView listView;
    private final List<Object> items = new ArrayList<>();
    private final List<String> texts = new ArrayList<>();
    private g_2 listener;

    public a(Activity activity) {
        super(activity);
        listView = new ListView(activity);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, texts));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.a(position, items.get(position));
            }
            dismiss();
        });
        setContentView(listView);
    }

    public void B(List<?> options) {
        items.clear();
        texts.clear();
        for (Object item : options) {
            items.add(item);
            texts.add(item instanceof b ? ((b) item).provideText() : String.valueOf(item));
        }
        ((ArrayAdapter<?>) listView.getAdapter()).notifyDataSetChanged();
    }

    public void C(Object selected) {
        int position = texts.indexOf(String.valueOf(selected));
        if (position >= 0) {
            listView.setItemChecked(position, true);
            listView.setSelection(position);
        }
    }

    public void D(g_2 listener) {
        this.listener = listener;
    }
}
