/*
 * Lists phone numbers (DidNumber) in a RecyclerView for the number screens: a tap on a row reports
 * the number to the listener's onNumberSelected, and the row's delete icon reports it with its
 * position to onDeleteRequested. With forSale set (a list of numbers to buy) the delete icon is
 * hidden; the my-numbers and do-not-disturb screens pass false.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.aphone.R;

import java.util.List;

import listener.NumberActionListener;
import model.DidNumber;

public class NumberListAdapter extends RecyclerView.Adapter<NumberListAdapter.NumberViewHolder> {

    private final Context context;
    private List<DidNumber> numbers;
    private final boolean forSale;
    private final NumberActionListener listener;

    public NumberListAdapter(Context context, List<DidNumber> numbers, boolean forSale, NumberActionListener listener) {
        this.context = context;
        this.numbers = numbers;
        this.forSale = forSale;
        this.listener = listener;
    }

    public void updateList(List<DidNumber> numbers) {
        this.numbers = numbers;
        notifyDataSetChanged();
    }

    @Override
    public NumberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NumberViewHolder(LayoutInflater.from(context).inflate(R.layout.number_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(NumberViewHolder holder, int position) {
        DidNumber number = numbers.get(position);
        holder.numberText.setText(number.getNumber());
        holder.deleteIcon.setVisibility(forSale ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(v -> listener.onNumberSelected(number));
        holder.deleteIcon.setOnClickListener(v -> listener.onDeleteRequested(number, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return numbers == null ? 0 : numbers.size();
    }

    static class NumberViewHolder extends RecyclerView.ViewHolder {
        TextView numberText;
        ImageView deleteIcon;

        NumberViewHolder(View itemView) {
            super(itemView);
            numberText = itemView.findViewById(R.id.tv_number_item);
            deleteIcon = itemView.findViewById(R.id.iv_number_delete);
        }
    }
}
