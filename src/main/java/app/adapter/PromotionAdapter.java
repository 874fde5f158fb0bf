/*
 * Shows promotional messages from a cursor as rows, each a single text view holding the message
 * body, greyed when the message is marked read. newView inflates an empty row from the promotions
 * layout, and bindView fills a row from the cursor's current position, looking up both columns by name.
 */
package app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.aphone.R;

import androidx.cursoradapter.widget.CursorAdapter;

public class PromotionAdapter extends CursorAdapter {

    private Context context;

    public PromotionAdapter(Context ctx, Cursor c, int flags) {
        super(ctx, c, flags);
        context=ctx;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // getColumnIndexOrThrow makes a cursor missing this column fail with
        // IllegalArgumentException instead of using a wrong index.
        int commentCol = cursor.getColumnIndexOrThrow("promotionalmessagemessage");
        String body=cursor.getString(commentCol);
        TextView tv=(TextView)view.findViewById(R.id.comment_title);
        tv.setText(body);
        int readCol = cursor.getColumnIndexOrThrow("promotionalmessageread");
        // Only the string "1", in any letter case, counts as read; null, "0" or any other value
        // gets the darker colour.
        String strRead=cursor.getString(readCol);
        // Read messages are shown greyed out
        if(strRead!=null && strRead.equalsIgnoreCase("1"))
            tv.setTextColor(Color.parseColor("#b2b2b2"));
        else
            tv.setTextColor(Color.parseColor("#B3000000"));

    }

    @Override
    public View newView(Context ctx, Cursor cursor, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(ctx);
        // Passing the parent with attach false keeps its layout params while leaving attachment to
        // the caller.
        View v = inflater.inflate(R.layout.promotions, viewGroup, false);
        return v;
    }
}
