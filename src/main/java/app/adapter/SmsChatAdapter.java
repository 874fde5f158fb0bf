/*
 * Shows a cursor of SMS rows as a chat list in a RecyclerView, picking a sent or received bubble
 * for each row from the sms_issender column and showing a date header whenever a row's date
 * differs from the row above it. getItemViewType and onBindViewHolder both move the one shared
 * cursor, so every column read must come right after a moveToPosition for the row being handled.
 * Taps and long presses on either bubble go to handleClick, which keeps the list of selected
 * positions, greys the row and hands the list to SmsAdvancedActivity.updateSelectedPositions. changeCursor
 * swaps in new data together with search text, which binding uses to colour the first match red.
 */
package app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.text.Spannable;
import android.text.Spanned;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import app.contacts.ContactRepository;
import app.contacts.DatabaseFacade;
import app.util.AppUtils;

public class SmsChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    String TAG = SmsChatAdapter.class.getSimpleName();
    /**
     * The adapter closes this cursor when changeCursor replaces it, so whoever passes a cursor in
     * gives up closing it.
     */
    Cursor cursor;
    Context context;
    ContactRepository helper = new ContactRepository();
    /**
     * Holds adapter positions, not message ids, so each entry means whatever row sits at that
     * index in the current cursor; onBindViewHolder paints these rows grey and handleClick adds or
     * removes them.
     */
    ArrayList<Integer> selectedPositions = new ArrayList<>();
    private enum ClickAction {DEFAULT}
    String phoneNumber;
    /**
     * Set by changeCursor and read only while highlightSearch is true; the default empty string is
     * never used for matching unless highlighting is switched on.
     */
    String searchQuery = "";
    boolean highlightSearch = false;


    /**
     * Values returned by getItemViewType and matched in onCreateViewHolder to choose a layout and
     * holder class.
     */
    private static final int VIEW_TYPE_EMPTY = 0;
    private static final int VIEW_TYPE_ME = 1;
    private static final int VIEW_TYPE_OTHER = 3;

    /**
     * Colours only the first case-insensitive match; for query "ab" and text "xABy", start is 1
     * and end is 3, so "AB" turns red. The span replaces the TextView's text with a new Spannable,
     * and any exception, such as a null query, is printed while the text stays as it was set
     * before.
     */
    private void highlightMatch(TextView textView, String text) {
        try {
            if(text.toLowerCase().contains(searchQuery.toLowerCase())) {
                int start = text.toLowerCase(Locale.US).indexOf(searchQuery.toLowerCase(Locale.US));
                int end = start + searchQuery.length();

                if (start != -1) {
                    Spannable spannableText = Spannable.Factory.getInstance().newSpannable(text);
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
                    spannableText.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.setText(spannableText, TextView.BufferType.SPANNABLE);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Uses the device's default locale and time zone, and the result serves both as the header
     * text and as the key for deciding whether two messages fall on the same day.
     */
    private String formatDate(long timestamp) {
        String date = "";
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            date = dateFormat.format(timestamp);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        return date;
    }

    /**
     * The pattern "hh:mm a" gives a 12-hour clock with a marker, so a message at 13:05 shows as
     * 01:05 with the PM marker.
     */
    private String formatTime(long timestamp) {
        String time = "";
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a");
            time = dateFormat.format(timestamp);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        return time;
    }

    /**
     * Moves a copy of now back one day and compares year, month and day separately; Calendar rolls
     * over borders, so on the first of a month the comparison is made against the last day of the
     * previous month, and the previous year where that applies.
     */
    public static boolean isYesterday(long date) {
        Calendar now = Calendar.getInstance();
        Calendar cdate = Calendar.getInstance();
        cdate.setTimeInMillis(date);

        now.add(Calendar.DATE,-1);

        return now.get(Calendar.YEAR) == cdate.get(Calendar.YEAR)
                && now.get(Calendar.MONTH) == cdate.get(Calendar.MONTH)
                && now.get(Calendar.DATE) == cdate.get(Calendar.DATE);
    }

    public SmsChatAdapter(Context context, Cursor cursor, String phoneNumber) {
        this.phoneNumber = phoneNumber;
        this.cursor = cursor;
        this.context = context;
    }

    /**
     * Search settings are stored before the identity check, so they are updated even when the same
     * cursor is passed again, though no redraw is asked for in that case.
     */
    public void changeCursor(Cursor cursor, boolean highlightSearch, String searchText) {
        try {
            this.searchQuery = searchText;
            this.highlightSearch = highlightSearch;

            if(this.cursor == cursor){
                return;
            }

            // The old cursor is kept until the new one is installed and the list has been told to
            // redraw, so no bind can run against a closed cursor.
            Cursor oldCursor = this.cursor;
            try {
                this.cursor = cursor;
                this.notifyDataSetChanged();
            }catch (Exception e){
              AppUtils.logException(e);
            }

            // A null new cursor still closes the old one; getItemCount then reports 0, and the
            // list has been told to redraw.
            if(oldCursor != null){
                oldCursor.close();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Leaves the cursor on this row. A sms_issender value of 1 means a sent bubble, and every
     * other value, including 0, means a received one.
     */
    @Override
    public int getItemViewType(int position) {
        cursor.moveToPosition(position);
        cursor.getInt(cursor.getColumnIndex("sms_isreply"));
        int isSender = cursor.getInt(cursor.getColumnIndex("sms_issender"));
        int ismultidevicemessage = cursor.getInt(cursor.getColumnIndex("sms_ismultidevicemessage"));

        if(isSender == 1){
            return VIEW_TYPE_ME;
        }else {
            return VIEW_TYPE_OTHER;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated before the try block so an unknown view type, or an exception during inflation,
        // still returns an EmptyViewHolder rather than null.
        View fallbackView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_empty, parent, false);
        try {
            if(viewType == VIEW_TYPE_EMPTY){
                View emptyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_empty, parent, false);
                return new EmptyViewHolder(emptyView);
            }else if(viewType == VIEW_TYPE_ME){
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sms_item1, parent, false);
                return new SentViewHolder(itemView);
            }else if (viewType == VIEW_TYPE_OTHER){
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sms_item3, parent, false);
                return new ReceivedViewHolder(itemView);

            }
        }catch (Exception e){
          e.printStackTrace();
        }

        return new EmptyViewHolder( fallbackView);
    }


    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        int viewType = holder.getItemViewType();
        if(viewType == VIEW_TYPE_EMPTY){
           EmptyViewHolder viewHolder = (EmptyViewHolder) holder;
        }else if(viewType == VIEW_TYPE_ME){
            SentViewHolder viewHolder = (SentViewHolder) holder;
        }else if(viewType == VIEW_TYPE_OTHER){
            ReceivedViewHolder viewHolder = (ReceivedViewHolder) holder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
     try {
         // Both branches set a colour because holders are recycled; without the white reset, a row
         // reused from a selected one would stay grey.
         if (selectedPositions.size() > 0 && selectedPositions.contains(position)) {
             holder.itemView.setBackgroundColor(Color.parseColor("#BDBDBD"));
         } else {
             holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
         }
         holder.itemView.setTag(holder);

         // Every column read below depends on this move, because getItemViewType and other binds
         // leave the cursor elsewhere.
         cursor.moveToPosition(position);

         long timeStampPrev;
         long timeStampCurrent = cursor.getLong(cursor.getColumnIndexOrThrow("sms_time"));
         String currentDate = formatDate(timeStampCurrent);
         String currentTime = formatTime(timeStampCurrent);
         String previousDate = null;

         // The date header is only shown when the previous message has a different date
         if (cursor.getPosition() > 0) {
             // The cursor is moved back with moveToNext after reading, so the status and message
             // reads below still come from the current row. For messages at 23:50 and 00:10 the
             // formatted dates differ and the header is shown.
             if (cursor.moveToPrevious()) {
                 timeStampPrev = cursor.getLong(cursor.getColumnIndexOrThrow("sms_time"));
                 previousDate = formatDate(timeStampPrev);
                 cursor.moveToNext();
             }
         }

         int viewType = holder.getItemViewType();
         if(viewType == VIEW_TYPE_ME){
                 if (previousDate != null && previousDate.equals(currentDate)) {
                     ((SentViewHolder) holder).dateText.setVisibility(View.GONE);
                 } else {
                     ((SentViewHolder) holder).dateText.setVisibility(View.VISIBLE);

                     // Only the header uses Today or Yesterday; previousDate is compared against
                     // the plain dd-MM-yyyy string, so the label choice never affects grouping.
                     if (DateUtils.isToday(timeStampCurrent)) {
                         ((SentViewHolder) holder).dateText.setText("Today");
                     } else if (isYesterday(timeStampCurrent)) {
                         ((SentViewHolder) holder).dateText.setText("Yesterday");
                     } else {
                         ((SentViewHolder) holder).dateText.setText(currentDate);
                     }

                 }
             ((SentViewHolder) holder).timeText.setText(currentTime);


             ((SentViewHolder) holder).sentIcon.setVisibility(View.INVISIBLE);
             ((SentViewHolder) holder).deliveredIcon.setVisibility(View.INVISIBLE);
             ((SentViewHolder) holder).sentIcon2.setVisibility(View.INVISIBLE);
             ((SentViewHolder) holder).deliveredIcon2.setVisibility(View.INVISIBLE);
             ((SentViewHolder) holder).failedIcon.setVisibility(View.INVISIBLE);

             // All five icons were hidden just above so that a recycled holder shows nothing
             // stale; status 0 then shows failedIcon, 1 sentIcon, 4 deliveredIcon and 5 the second
             // icon pair, while any other value leaves every icon hidden.
             if(cursor.getInt(cursor.getColumnIndexOrThrow("sms_status")) == 0){
                 ((SentViewHolder) holder).sentIcon.setVisibility(View.INVISIBLE);
                 ((SentViewHolder) holder).deliveredIcon.setVisibility(View.INVISIBLE);
                 ((SentViewHolder) holder).failedIcon.setVisibility(View.VISIBLE);
             }
             if(cursor.getInt(cursor.getColumnIndexOrThrow("sms_status")) == 1){
                 ((SentViewHolder) holder).sentIcon.setVisibility(View.VISIBLE);
                 ((SentViewHolder) holder).deliveredIcon.setVisibility(View.INVISIBLE);
             }
             if(cursor.getInt(cursor.getColumnIndexOrThrow("sms_status")) ==4){
                 ((SentViewHolder) holder).sentIcon.setVisibility(View.INVISIBLE);
                 ((SentViewHolder) holder).deliveredIcon.setVisibility(View.VISIBLE);
             }
             if(cursor.getInt(cursor.getColumnIndexOrThrow("sms_status")) == 5){
                 ((SentViewHolder) holder).sentIcon.setVisibility(View.INVISIBLE);
                 ((SentViewHolder) holder).deliveredIcon.setVisibility(View.INVISIBLE);
                 ((SentViewHolder) holder).sentIcon2.setVisibility(View.VISIBLE);
                 ((SentViewHolder) holder).deliveredIcon2.setVisibility(View.VISIBLE);
             }

             String smsMessage = cursor.getString(cursor.getColumnIndexOrThrow("sms_message"));
             ((SentViewHolder) holder).messageText.setText(smsMessage);
             // Linkify turns URLs, emails, phone numbers and addresses in the text into clickable
             // spans.
             Linkify.addLinks(((SentViewHolder) holder).messageText, Linkify.ALL);


             ((SentViewHolder) holder).avatar.setVisibility(View.GONE);
             // Runs after Linkify and replaces the text with a new Spannable holding only the red
             // span when a match is found.
             if(highlightSearch)
               highlightMatch(((SentViewHolder) holder).messageText, smsMessage);

         }else if (viewType == VIEW_TYPE_OTHER){
                 if (previousDate != null && previousDate.equals(currentDate)) {
                     ((ReceivedViewHolder) holder).dateText.setVisibility(View.GONE);
                 } else {

                     ((ReceivedViewHolder) holder).dateText.setVisibility(View.VISIBLE);
                     if (DateUtils.isToday(timeStampCurrent)) {
                         ((ReceivedViewHolder) holder).dateText.setText("Today");
                     } else if (isYesterday(timeStampCurrent)) {
                         ((ReceivedViewHolder) holder).dateText.setText("Yesterday");
                     } else {
                         ((ReceivedViewHolder) holder).dateText.setText(currentDate);
                     }
                 }
             ((ReceivedViewHolder) holder).timeText.setText(currentTime);


             String smsMessage = cursor.getString(cursor.getColumnIndexOrThrow("sms_message"));
             ((ReceivedViewHolder) holder).messageText.setText(smsMessage);
             Linkify.addLinks(((ReceivedViewHolder) holder).messageText, Linkify.ALL);
             ((ReceivedViewHolder) holder).avatar.setVisibility(View.GONE);

             if(highlightSearch)
                highlightMatch(((ReceivedViewHolder) holder).messageText, smsMessage);
             // Received rows with status 2, 3 or 4 call processReceivedMessage with their sms_id each
             // time they are bound, so scrolling back over such a row calls it again.
             if (cursor.getInt(cursor.getColumnIndexOrThrow("sms_status")) == 2 ||
                     cursor.getInt(cursor.getColumnIndexOrThrow("sms_status")) == 3 ||
                     cursor.getInt(cursor.getColumnIndexOrThrow("sms_status")) == 4) {
                 helper.processReceivedMessage(cursor.getString(cursor.getColumnIndexOrThrow("sms_id")));
             }

         }else if (viewType == VIEW_TYPE_EMPTY){
             EmptyViewHolder viewHolder = (EmptyViewHolder) holder;
         }
         
     }catch (Exception e){
         e.printStackTrace();
     }
    }

    @Override
    public int getItemCount() {
        // A null cursor counts as an empty list, and every call also writes the count to the log.
        Log.i(TAG,"cursor Count:"+((cursor == null) ? 0 : cursor.getCount()));
        return (cursor == null) ? 0 : cursor.getCount();
    }

    /**
     * Taps pass click type 0 and long presses type 1 to handleClick along with VIEW_TYPE_ME;
     * returning true from onLongClick consumes the press so no tap follows it.
     */
    public class SentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView dateText,messageText, timeText;
        RelativeLayout sendLayout, statusLayout;
        ImageView  sentIcon, deliveredIcon, failedIcon,avatar;
        ImageView sentIcon2, deliveredIcon2;

        public SentViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.dateView);
            sendLayout = itemView.findViewById(R.id.send_layout);
            messageText = itemView.findViewById(R.id.chat_send_text);
            statusLayout = itemView.findViewById(R.id.statusandtime);
            failedIcon = itemView.findViewById(R.id.failedimage);
            sentIcon = itemView.findViewById(R.id.sent_icon);
            deliveredIcon = itemView.findViewById(R.id.delivered_icon);
            sentIcon2 = itemView.findViewById(R.id.sent_icon1);
            deliveredIcon2 = itemView.findViewById(R.id.delivered_icon1);
            timeText = itemView.findViewById(R.id.chat_send_time);
            avatar = itemView.findViewById(R.id.contactplaceholder);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Log.i(TAG, "MyViewHolder1 item clicked");
            int position = SentViewHolder.this.getAdapterPosition();
            handleClick(0, position, VIEW_TYPE_ME, v, ClickAction.DEFAULT);
        }

        @Override
        public boolean onLongClick(View v) {
            int position = SentViewHolder.this.getAdapterPosition();
            handleClick(1, position, VIEW_TYPE_ME, v, ClickAction.DEFAULT);
            return true;
        }
    }

    /**
     * Same click wiring as SentViewHolder, passing VIEW_TYPE_OTHER and holding no status icons.
     */
    public class ReceivedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView dateText,messageText, timeText;
        RelativeLayout receiveLayout;
        ImageView avatar;

        public ReceivedViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.dateView);
            receiveLayout = itemView.findViewById(R.id.receive_layout);
            messageText = (TextView) itemView.findViewById(R.id.chat_receive_text);
            timeText = (TextView) itemView.findViewById(R.id.chat_receive_time);
            avatar = (ImageView) itemView.findViewById(R.id.contactplaceholder);


            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = ReceivedViewHolder.this.getAdapterPosition();
            handleClick(0, position, SmsChatAdapter.VIEW_TYPE_OTHER, v, ClickAction.DEFAULT);
        }

        @Override
        public boolean onLongClick(View v) {
            int position = ReceivedViewHolder.this.getAdapterPosition();
            handleClick(1, position, SmsChatAdapter.VIEW_TYPE_OTHER, v, ClickAction.DEFAULT);
            return true;
        }
    }

    /**
     * Its listeners are never attached to the item view, so these methods receive no clicks from
     * this adapter.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener{

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onClick(View v) {
            int adapterPosition = EmptyViewHolder.this.getAdapterPosition();
        }

        @Override
        public boolean onLongClick(View v) {
            return true;
        }
    }

    /**
     * Only the list is emptied; grey backgrounds already painted stay until their rows are bound
     * again.
     */
    public void clearSelection() {
       try {
           selectedPositions.clear();
       }catch (Exception e){
           e.printStackTrace();
       }
    }
    /**
     * Opens its own query for this phone number and reads the row at cursorposition, so that query
     * must list messages in the same order as the adapter's cursor. With a selection active, any
     * click toggles the row, and with none, only a long press (click type 1) starts a selection.
     */
    public void handleClick(int clicktype, int cursorposition, int viewtype, View view, ClickAction action) {
      Cursor data = null;
      try {
          Log.i(TAG,"clicktype:"+clicktype);
          Log.i(TAG,"cursorposition:"+cursorposition);
          Log.i(TAG,"action:"+action);
          Log.i(TAG,"viewtype:"+viewtype);
          data = DatabaseFacade.queryBetween("sms_destination_number",phoneNumber);
          data.moveToPosition(cursorposition);
          String id = data.getString(data.getColumnIndex("sms_id"));
          String messageText = data.getString(data.getColumnIndexOrThrow("sms_message"));
          // Once something is selected, every click toggles the selection
          if (selectedPositions.size() >= 1) {
              clicktype = 1;
          }
          if (selectedPositions.contains(cursorposition)) {
              // The cast makes this remove(Object) rather than remove(int); with [3, 7] selected,
              // tapping row 7 removes the value 7 instead of trying to remove index 7.
              selectedPositions.remove((Integer) cursorposition);
              view.setBackgroundColor(Color.parseColor("#ffffff"));
          } else {
              if (clicktype == 1) {
                  if (action == ClickAction.DEFAULT) {
                      selectedPositions.add(cursorposition);
                      view.setBackgroundColor(Color.parseColor("#BDBDBD"));
                  }
              }
          }
          Log.i(TAG, "selectedpositions size:" + selectedPositions.size());
          // The same list object is passed, not a copy, so later changes here are visible to
          // whoever keeps the reference.
          SmsAdvancedActivity.updateSelectedPositions(selectedPositions);
      }catch (Exception e){
        e.printStackTrace();
      } finally {
        if (data != null) data.close();
      }

    }
}
