/*
 * Shows diagnostic lines of the form "text : codes", with the part before " : " and the part after
 * it in two text views of one row. The number of rows is the count given to the constructor, not
 * the list's size. A position at or past the end of the list is left unbound, so that row keeps
 * whatever the inflated layout or a recycled holder already shows.
 */
package diagnostics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.assaabloy.stg.msf.config.android.R;

import java.util.List;

class DiagnosticsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The row count reported to the RecyclerView; DiagnosticsFragment passes at most 32.
     */
    private int count;
    private List<String> items;

    public DiagnosticsAdapter(int count,List<String> items, Context context){
        this.count = count;
        this.items = items;

    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.read_diagnostics_row, parent, false);
        return new DiagnosticsAdapter.RowViewHolder(view);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < items.size()){
            DiagnosticsAdapter.RowViewHolder rowView = (DiagnosticsAdapter.RowViewHolder) holder;
            // Splits on the exact separator " : ", so "A : B" fills the message with "A" and the
            // codes with "B".
            String[] diagnostics = items.get(position).split(" : ");
            rowView.messageView.setText(diagnostics[0]);
            rowView.binaryCodesView.setText(diagnostics[1]);
        }
    }

    @Override public int getItemCount() {
        return count;
    }

    public static class RowViewHolder extends RecyclerView.ViewHolder {

        private TextView messageView;
        private TextView binaryCodesView;

        public RowViewHolder(View view) {
            super(view);
            messageView = view.findViewById(R.id.messages);
            binaryCodesView = view.findViewById(R.id.binarycodes);
        }
    }
}
