/*
 * Binds a list of call rates to list rows, showing each entry's name, the whole number of minutes
 * ten US dollars buys at its price, and the price with a dollar sign. The list passed to the
 * constructor is kept by reference, so getCount and getView read its current size and contents.
 * getView reuses recycled rows through a holder stored as the view's tag, so the three text views
 * are looked up once per inflated row.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.aphone.R;

import app.model.CallRate;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class CallRateAdapter extends BaseAdapter {

    private Context context;
    Typeface primaryTypeface, secondaryTypeface,tertiaryTypeface;
    LayoutInflater inflater;

    List<CallRate> rates = new ArrayList<>();

    public CallRateAdapter(Context context, List<CallRate> callrates,int resource) {
        this.context=context;
        primaryTypeface = AppUtils.getPrimaryTypeface(context);
        secondaryTypeface = AppUtils.getSecondaryTypeface(context);
        tertiaryTypeface = AppUtils.getTertiaryTypeface(context);
        inflater=LayoutInflater.from(context);
        // The caller's list is stored, not copied, so the caller must keep it non-null or getCount
        // throws.
        rates=callrates;
    }

    @Override
    public int getCount() {
        return rates.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // With no recycled row, one is inflated and its holder is attached as the tag; otherwise
        // the tag is cast back, which works only because every row this adapter hands out comes
        // from this branch.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
           holder=new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.callrates_adapter, null);

            holder.countryName = (TextView) convertView.findViewById(R.id.country_name);
            holder.minutesText = (TextView) convertView.findViewById(R.id.tv_minuts);
            holder.costText = (TextView) convertView.findViewById(R.id.tv_callrate_cost);
            convertView.setTag(holder);
        }else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        long mins;
        rates.get(position).getMnc();
        String price=rates.get(position).getPrice();
        rates.get(position).getReputation();
        String name=rates.get(position).getName();
        holder.countryName.setText(name);

        // Minutes that 10 USD buys at this per-minute price
        mins= (long) (10/Double.parseDouble(price));
      
        // The long cast truncates, so price "0.03" gives 333.33 and shows 333 minutes; a
        // non-numeric price makes parseDouble throw NumberFormatException.
        holder.minutesText.setText(mins+" Minutes per 10 USD");
        holder.costText.setText("$".concat(price));
        return convertView;
    }

    public class ViewHolder {
        TextView countryName,minutesText,costText;
    }

}
