/*
 * Shows one SMS conversation, read from a cursor of message rows, as a RecyclerView of sent and
 * received bubbles. getItemViewType gives type 1 to rows the user sent and type 3 to all others.
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills in the date header,
 * time, text, status icons and optional search highlight. Every bind shares the cursor and its
 * read position, so each one first moves the cursor to its own row. The view holders' click
 * listeners send taps to handleItemClick, which toggles adapter positions in a selection list and
 * reports that list to SmsAdvancedActivity.
 */
package app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.text.Spannable;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.aphone.R;
import com.app.aphone.activity.SmsAdvancedActivity;

import app.contacts.ContactRepository;
import app.contacts.DatabaseFacade;
import app.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Once passed in, the adapter owns this cursor: updateCursor closes it when a different one
     * replaces it. Every bind and type lookup moves its position, so no code may rely on where it
     * currently points.
     */
    Cursor cursor;
    Context context;
    String tag = ChatAdapter.class.getSimpleName();
    /**
     * Destination number that handleItemClick uses to query this same conversation again on each
     * click.
     */
    String address;
    /**
     * Receives the sms_id of each bound incoming message whose status is 2, 3 or 4.
     */
    ContactRepository helper = new ContactRepository();
    /**
     * Adapter positions of the selected rows, which onBindViewHolder paints grey. They are boxed
     * Integers, so removing one needs Integer.valueOf to remove by value rather than by index.
     */
    ArrayList<Integer> selectedPositions = new ArrayList<>();
    private enum ClickAction {
        DEFAULT
    }
    /**
     * Set together with highlightSearch by updateCursor, even when the cursor itself stays the
     * same.
     */
    String searchText = "";
    boolean highlightSearch = false;

    public ChatAdapter(Context context, Cursor cursor, String address) {
        this.address = address;
        this.cursor = cursor;
        this.context = context;
    }

    /**
     * Colours only the first case-insensitive match red. The new spannable is built from the plain
     * string, so spans set earlier on the view, such as Linkify links, are not carried over. For
     * example, text "Call me later" and search "ME" give start 5 and end 7. When nothing matches,
     * the view keeps its text, and exceptions such as a null argument are printed and ignored.
     */
    private void highlightText(TextView textView, String text) {
        try{
            // An empty search text always matches at index 0 with end 0, so a zero-length span is
            // set and nothing visibly changes.
            if (text.toLowerCase().contains(searchText.toLowerCase())) {
                int startIndex = text.toLowerCase(Locale.US).indexOf(searchText.toLowerCase(Locale.US));
                int endIndex = startIndex + searchText.length();
                if (startIndex != -1) {
                    Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
                    spannable.setSpan(new ForegroundColorSpan(Color.RED), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.setText(spannable, TextView.BufferType.SPANNABLE);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a two-digit day, two-digit month and four-digit year joined by dashes, in the default
     * time zone. It is used both as the header text and to compare neighbouring messages' days. On
     * any failure it logs and returns an empty string.
     */
    private String formatDate(long timestamp) {
        try{
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            return sdf.format(timestamp);
        }catch (Exception e) {
            AppUtils.logException(e);
        }
        return "";
    }

    /**
     * Gives a 12-hour clock time with an AM/PM marker in the default locale, returning an empty
     * string after logging if formatting fails.
     */
    private String formatTime(long timestamp) {
        try{
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
            return sdf.format(timestamp);
        }catch (Exception e) {
            AppUtils.logException(e);
        }
        return "";
    }

    /**
     * Calendar.add moves today back one day across month and year boundaries: on the first of a
     * month, yesterday falls in the previous month. Comparing year, month and day in the default
     * time zone makes any time during that calendar day count.
     */
    public static boolean isYesterday(long timestamp) {
        Calendar yesterDay = Calendar.getInstance();  // Today
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);
        yesterDay.add(Calendar.DATE, -1);
        return yesterDay.get(Calendar.YEAR) == cal.get(Calendar.YEAR) &&
                yesterDay.get(Calendar.MONTH) == cal.get(Calendar.MONTH) &&
                yesterDay.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * The search state is stored before the identity check, so a caller can change the highlight
     * without a new cursor. In that case notifyDataSetChanged is not called, and the new highlight
     * appears only as rows rebind. Passing null empties the adapter, redraws it and closes the old
     * cursor.
     */
    public void updateCursor(Cursor newCursor, boolean searching, String newSearchText) {
        try{
            searchText = newSearchText;
            highlightSearch = searching;
            // Returning here keeps the current cursor open, since closing the old one would close
            // the data just installed.
            if (cursor == newCursor) {
                return;
            }
            Cursor oldCursor = cursor;
            try{
                cursor = newCursor;
                notifyDataSetChanged();
            }catch (Exception e) {
                AppUtils.logException(e);
            }
            // The old cursor is closed only after the swap, so the adapter field never points at a
            // closed cursor.
            if(oldCursor != null) oldCursor.close();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        Log.i(tag, "cursor Count:"+((cursor != null) ? cursor.getCount() : 0));
        return (cursor != null) ? cursor.getCount() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Moves the shared cursor to the row. Only sms_issender decides the type: 1 gives type 1
        // (sent), and any other value gives type 3 (received).
        cursor.moveToPosition(position);
        int isreply = cursor.getInt(cursor.getColumnIndex("sms_isreply"));
        int issender = cursor.getInt(cursor.getColumnIndex("sms_issender"));
        int ismultidevicemessage = cursor.getInt(cursor.getColumnIndex("sms_ismultidevicemessage"));
        if (issender == 1) {
            return 1;
        } else {
            return 3;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try{
            // Both branches run on every bind because holders are reused; a recycled row would
            // otherwise keep a grey selected background.
            if (selectedPositions.size() > 0 && selectedPositions.contains(position)) {
                holder.itemView.setBackgroundColor(Color.parseColor("#BDBDBD"));
            } else {
                holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
            }
            holder.itemView.setTag(holder);
            cursor.moveToPosition(position);
            // The boxed Long goes to SimpleDateFormat.format(Object), which treats a Number as
            // epoch milliseconds.
            Long timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("sms_time"));
            String currentDate = formatDate(timestamp);
            String currentTime = formatTime(timestamp);

            // The date header is hidden when the previous message has the same date
            String previousDate = null;
            // Steps back one row to read the previous message's day, then moveToNext restores the
            // row so later column reads hit the current message. Row 0 has no previous row, so the
            // first message always shows its header.
            if (cursor.getPosition() > 0 && cursor.moveToPrevious()) {
                previousDate = formatDate(cursor.getLong(cursor.getColumnIndexOrThrow("sms_time")));
                cursor.moveToNext();
            }

            switch (holder.getItemViewType()) {
                case 0:
                    EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
                    break;

                case 1:
                    SendViewHolder myViewHolder1 = (SendViewHolder) holder;
                    // The header is hidden when the previous message falls on the same formatted
                    // day. Otherwise it shows "Today", "Yesterday" or the dd-MM-yyyy date, checked
                    // in that order.
                    if (previousDate != null && previousDate.equals(currentDate)) {
                        myViewHolder1.dateText.setVisibility(View.GONE);
                    } else {
                        myViewHolder1.dateText.setVisibility(View.VISIBLE);
                        if (DateUtils.isToday(timestamp)) {
                            myViewHolder1.dateText.setText("Today");
                        }else if (isYesterday(timestamp)) {
                            myViewHolder1.dateText.setText("Yesterday");
                        } else {
                            myViewHolder1.dateText.setText(currentDate);
                        }
                    }
                    myViewHolder1.sendTime.setText(currentTime);
                    // All five status icons are hidden first so a reused holder shows none of an
                    // earlier row's state. sms_status then picks: 0 shows the failed icon, 1 the
                    // sent icon, 4 the delivered icon, and 5 both secondary icons. Any other value
                    // shows none.
                    myViewHolder1.sentIcon.setVisibility(View.INVISIBLE);
                    myViewHolder1.deliveredIcon.setVisibility(View.INVISIBLE);
                    myViewHolder1.sentIcon1.setVisibility(View.INVISIBLE);
                    myViewHolder1.deliveredIcon1.setVisibility(View.INVISIBLE);
                    myViewHolder1.failedIcon.setVisibility(View.INVISIBLE);
                    if (cursor.getInt(cursor.getColumnIndexOrThrow("sms_status")) == 0) {
                        myViewHolder1.sentIcon.setVisibility(View.INVISIBLE);
                        myViewHolder1.deliveredIcon.setVisibility(View.INVISIBLE);
                        myViewHolder1.failedIcon.setVisibility(View.VISIBLE);
                    }else if (cursor.getInt(cursor.getColumnIndexOrThrow("sms_status")) == 1) {
                        myViewHolder1.sentIcon.setVisibility(View.VISIBLE);
                        myViewHolder1.deliveredIcon.setVisibility(View.INVISIBLE);
                    } else if (cursor.getInt(cursor.getColumnIndexOrThrow("sms_status")) == 4) {
                        myViewHolder1.sentIcon.setVisibility(View.INVISIBLE);
                        myViewHolder1.deliveredIcon.setVisibility(View.VISIBLE);
                    } else if (cursor.getInt(cursor.getColumnIndexOrThrow("sms_status")) == 5) {
                        myViewHolder1.sentIcon.setVisibility(View.INVISIBLE);
                        myViewHolder1.deliveredIcon.setVisibility(View.INVISIBLE);
                        myViewHolder1.sentIcon1.setVisibility(View.VISIBLE);
                        myViewHolder1.deliveredIcon1.setVisibility(View.VISIBLE);
                    }

                    String sentMessage = cursor.getString(cursor.getColumnIndexOrThrow("sms_message"));
                    myViewHolder1.sendText.setText(sentMessage);
                    // Linkify runs after setText and turns web addresses, emails and phone numbers
                    // into links. A later highlightText call replaces that text with an unlinked
                    // spannable.
                    Linkify.addLinks(myViewHolder1.sendText, Linkify.ALL);
                    myViewHolder1.contactPlaceholder.setVisibility(View.GONE);
                    if(highlightSearch) {
                        highlightText(myViewHolder1.sendText, sentMessage);
                    }
                    break;
                case 3:
                    ReceiveViewHolder myViewHolder2 = (ReceiveViewHolder) holder;
                    if (previousDate != null && previousDate.equals(currentDate)) {
                        myViewHolder2.dateText.setVisibility(View.GONE);
                    } else {
                        myViewHolder2.dateText.setVisibility(View.VISIBLE);
                        if (DateUtils.isToday(timestamp)) {
                            myViewHolder2.dateText.setText("Today");
                        } else if (isYesterday(timestamp)) {
                            myViewHolder2.dateText.setText("Yesterday");
                        }else {
                            myViewHolder2.dateText.setText(currentDate);
                        }
                    }
                    myViewHolder2.receiveTime.setText(currentTime);

                    String smsmessage = cursor.getString(cursor.getColumnIndexOrThrow("sms_message"));
                    myViewHolder2.receiveText.setText(smsmessage);
                    Linkify.addLinks(myViewHolder2.receiveText, Linkify.ALL);
                    myViewHolder2.contactPlaceholder.setVisibility(View.GONE);
                    if(highlightSearch) {
                        highlightText(myViewHolder2.receiveText, smsmessage);
                    }
                    // Received messages with status 2, 3 or 4 are passed on by their id
                    int status = cursor.getInt(cursor.getColumnIndexOrThrow("sms_status"));
                    if(status == 2 || status == 3 || status == 4) {
                        helper.processReceivedMessage(cursor.getString(cursor.getColumnIndexOrThrow("sms_id")));
                    }
                    break;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
        // An empty holder is prepared first, so an unknown view type, or inflation failing inside
        // a case, still returns a usable holder.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_empty, parent, false);
        RecyclerView.ViewHolder holder = new EmptyViewHolder(v);
        switch (viewtype) {
            case 0:
                try{
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_empty, parent, false);
                    holder = new EmptyViewHolder(v);
                }catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try{
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sms_item1, parent, false);
                    holder = new SendViewHolder(v);
                }catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try{
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sms_item3, parent, false);
                    holder = new ReceiveViewHolder(v);
                }catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return holder;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Only casts each holder to its type; no views or listeners are released here.
        switch (holder.getItemViewType()) {
            case 0:
                EmptyViewHolder myViewHolder0 = (EmptyViewHolder) holder;
                break;
            case 1:
                SendViewHolder myViewHolder1 = (SendViewHolder) holder;
                break;
            case 3:
                ReceiveViewHolder myViewHolder2 = (ReceiveViewHolder) holder;
                break;
        }
    }

    /**
     * Its constructor registers no listeners on the view, so these handlers fire only if something
     * else attaches them.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public EmptyViewHolder(View view) {
            super(view);
        }

        @Override
        public void onClick(View view) {
            int pos = getAdapterPosition();
        }

        @Override
        public boolean onLongClick(View view) {
            return true;
        }
    }

    public class SendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView dateText;
        RelativeLayout sendLayout;
        TextView sendText;
        RelativeLayout statusLayout;
        ImageView failedIcon, sentIcon, deliveredIcon, sentIcon1, deliveredIcon1;
        TextView sendTime;
        ImageView contactPlaceholder;

        public SendViewHolder(View view) {
            super(view);
            dateText = (TextView) view.findViewById(R.id.dateView);
            sendLayout = (RelativeLayout) view.findViewById(R.id.send_layout);
            sendText = (TextView) view.findViewById(R.id.chat_send_text);
            statusLayout = (RelativeLayout) view.findViewById(R.id.statusandtime);
            failedIcon = (ImageView) view.findViewById(R.id.failedimage);
            sentIcon = (ImageView) view.findViewById(R.id.sent_icon);
            deliveredIcon = (ImageView) view.findViewById(R.id.delivered_icon);
            sentIcon1 = (ImageView) view.findViewById(R.id.sent_icon1);
            deliveredIcon1 = (ImageView) view.findViewById(R.id.delivered_icon1);
            sendTime = (TextView) view.findViewById(R.id.chat_send_time);
            contactPlaceholder = (ImageView) view.findViewById(R.id.contactplaceholder);

            // The holder itself handles both short and long clicks on the whole row.
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A short click passes clicktype 0. This selects nothing while the selection is empty
            // but still unselects a row that is already selected.
            Log.i(tag, "MyViewHolder1 item clicked");
            int SMSType = 1;
            int pos = getAdapterPosition();
            handleItemClick(0, pos, SMSType, view, ClickAction.DEFAULT);
        }

        @Override
        public boolean onLongClick(View view) {
            int SMSType = 1;
            int pos = getAdapterPosition();
            handleItemClick(1, pos, SMSType, view, ClickAction.DEFAULT);
            return true;
        }
    }
    public class ReceiveViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView dateText;
        RelativeLayout receiveLayout;
        TextView receiveText;
        TextView receiveTime;
        ImageView contactPlaceholder;

        public ReceiveViewHolder(View view) {
            super(view);
            dateText = (TextView) view.findViewById(R.id.dateView);
            receiveLayout = (RelativeLayout) view.findViewById(R.id.receive_layout);
            receiveText = (TextView) view.findViewById(R.id.chat_receive_text);
            receiveTime = (TextView) view.findViewById(R.id.chat_receive_time);
            contactPlaceholder = (ImageView) view.findViewById(R.id.contactplaceholder);

            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Received rows pass type 3 but take the same selection path as sent rows;
            // handleItemClick does not use the type except for logging.
            int SMSType = 3;
            int pos = getAdapterPosition();
            handleItemClick(0, pos, SMSType, view, ClickAction.DEFAULT);
        }

        @Override
        public boolean onLongClick(View view) {
            int SMSType = 3;
            int pos = getAdapterPosition();
            handleItemClick(1, pos, SMSType, view, ClickAction.DEFAULT);
            return true;
        }
    }

    /**
     * Only empties the list: backgrounds stay grey until rows are rebound, and SmsAdvancedActivity
     * is not told.
     */
    public void clearSelection() {
        try{
            selectedPositions.clear();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a fresh cursor for the address and moves it to the clicked adapter position, then
     * toggles that position. Worked through from an empty selection: a short click on row 4 does
     * nothing; a long click on 4 gives [4]; a short click on 7 is forced to type 1, giving [4, 7];
     * a click on 4 then gives [7].
     */
    public void handleItemClick(int clicktype, int cursorposition, int viewtype, View v, ClickAction action) {
        Cursor cursor = null;
        try{
            Log.i(tag, "clicktype:" + clicktype);
            Log.i(tag, "cursorposition:" + cursorposition);
            Log.i(tag, "action:" + action);
            Log.i(tag, "viewtype:" + viewtype);
            cursor = DatabaseFacade.queryBetween("sms_destination_number", address);
            // getAdapterPosition can return -1 while layout is pending. Reading a column at -1
            // then throws, and the catch below ends the click with nothing changed.
            cursor.moveToPosition(cursorposition);
            String smsId = cursor.getString(cursor.getColumnIndex("sms_id"));
            String messageText = cursor.getString(cursor.getColumnIndexOrThrow("sms_message"));
            // Once something is selected, every click toggles the selection
            if (selectedPositions.size() >= 1) {
                clicktype = 1;
            }
            if (selectedPositions.contains(cursorposition)) {
                // Integer.valueOf makes remove(Object) run, removing the position value rather
                // than the element at that index.
                selectedPositions.remove(Integer.valueOf(cursorposition));
                v.setBackgroundColor(Color.parseColor("#ffffff"));
            } else if (clicktype == 1 && action == ClickAction.DEFAULT) {
                selectedPositions.add(cursorposition);
                v.setBackgroundColor(Color.parseColor("#BDBDBD"));
            }
            Log.i(tag, "selectedpositions size:" + selectedPositions.size());
            // The activity is updated after every click, including clicks that left the selection
            // unchanged.
            SmsAdvancedActivity.updateSelectedPositions(selectedPositions);
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
    }
}
