/*
 * RecyclerView adapter that shows one card per AlarmMainModel in the list it is given. On each
 * bind it formats the time for the device's 12- or 24-hour setting and sets the label and repeat
 * text. It then reads that alarm's day rows from DatabaseHelper to highlight enabled weekdays, and
 * finally styles the card for the enabled or disabled state. Each CardViewHolder sends clicks on
 * its icons and rows to the adapter's ClickListener as an action code plus the adapter position.
 * The constructor takes that listener by casting the context, so the context must implement
 * ClickListener.
 */
package com.fentalix.jiva.HinduAlarm.main;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fentalix.jiva.HinduAlarm.R;
import com.fentalix.jiva.HinduAlarm.data.DatabaseHelper;

import java.util.List;

public class CardViewCustomAdapter extends RecyclerView.Adapter<CardViewCustomAdapter.CardViewHolder> {

    /**
     * The adapter reads this list directly, so the owner's later changes show only after the
     * adapter is notified.
     */
    private final List<AlarmMainModel> listAlarmMainModel;
    /**
     * A color resource id rather than a color value; each holder resolves it with getColor.
     */
    private final int mEnableColor;
    private ClickListener clicklistener;
    private final Context myContext;
    /**
     * Queried once per bind for the alarm's weekday rows.
     */
    private final DatabaseHelper myDb;

    public CardViewCustomAdapter(Context context, List<AlarmMainModel> listAlarmMainModel, int mColor) {

        myContext = context;
        myDb = new DatabaseHelper(myContext);
        this.listAlarmMainModel = listAlarmMainModel;
        // Throws ClassCastException if the context does not implement ClickListener;
        // setClickListener can replace the listener later.
        clicklistener = (ClickListener) context;
        mEnableColor = mColor;
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardlayout_startscreen, parent, false);
        return new CardViewHolder(view, myContext, mEnableColor);
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        AlarmMainModel singleAlarm = listAlarmMainModel.get(position);
        // Holders are recycled, so both markers are hidden first. In 24-hour mode they stay
        // hidden.
        holder.txtAm.setVisibility(View.GONE);
        holder.txtPm.setVisibility(View.GONE);
        int hourOfDay = singleAlarm.getmAlarmTimeHour();
        int mins = singleAlarm.getmAlarmTimeMin();
        if (!DateFormat.is24HourFormat(myContext)) {
            if (hourOfDay < 12) {
                holder.txtAm.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE, not GONE, keeps the AM view's space in the layout while PM is shown.
                holder.txtAm.setVisibility(View.INVISIBLE);
                holder.txtPm.setVisibility(View.VISIBLE);
            }
            // For example, 0 shows as 12 AM and 15 shows as 03 PM with the two-digit format.
            hourOfDay = hourOfDay % 12;
            if (hourOfDay == 0)
                hourOfDay = 12;
        }
        holder.txtHour.setText(String.format(StaticVariables.format2Digit, hourOfDay));
        holder.txtMin.setText(String.format(StaticVariables.format2Digit, mins));
        holder.txtAlarmLabel.setText(singleAlarm.getmLabel());
        // The label StaticVariables.ALARM is made invisible but keeps its space in the layout.
        if (holder.txtAlarmLabel.getText().equals(StaticVariables.ALARM)) {
            holder.txtAlarmLabel.setVisibility(View.INVISIBLE);
        } else {
            holder.txtAlarmLabel.setVisibility(View.VISIBLE);
        }

        String mRepeatTxt = StaticVariables.REPEAT_OFF;
        if (singleAlarm.ismRepeat()) {
            mRepeatTxt = StaticVariables.REPEAT_ON;
        }
        holder.txtVibrate.setText(mRepeatTxt);
        try {
            // All seven day views are reset to the secondary color first, so a recycled holder
            // drops highlights left from a previous alarm.
            setColorRepeatDayInitial(holder, holder.secondryTextColor);
            // If the query or the loop throws, the exception is swallowed and the days keep the
            // secondary color.
            List<AlarmDayModel> mListAlarmDayModelList = myDb.getAlarmRingtoneAlarmId(singleAlarm.getmId());
            if (mListAlarmDayModelList.size() > 0) {
                for (AlarmDayModel item : mListAlarmDayModelList) {
                    String day = item.getmDayName();
                    /**
                     * If day enable then set its color enable.
                     */
                    switch (day) {
                        case StaticVariables.M:
                            if (item.ismDayEnable())
                                holder.txtRepeatDayM.setTextColor(holder.enableColor);
                            break;
                        case StaticVariables.T:
                            if (item.ismDayEnable())
                                holder.txtRepeatDayT.setTextColor(holder.enableColor);
                            break;
                        case StaticVariables.W:
                            if (item.ismDayEnable())
                                holder.txtRepeatDayW.setTextColor(holder.enableColor);
                            break;
                        case StaticVariables.Th:
                            if (item.ismDayEnable())
                                holder.txtRepeatDayTh.setTextColor(holder.enableColor);
                            break;
                        case StaticVariables.F:
                            if (item.ismDayEnable())
                                holder.txtRepeatDayF.setTextColor(holder.enableColor);
                            break;
                        case StaticVariables.S:
                            if (item.ismDayEnable())
                                holder.txtRepeatDayS.setTextColor(holder.enableColor);
                            break;
                        case StaticVariables.Su:
                            if (item.ismDayEnable())
                                holder.txtRepeatDaySu.setTextColor(holder.enableColor);
                            break;


                    }

                }

            } else {
                setColorRepeatDayInitial(holder, holder.secondryTextColor);
            }
        } catch (Exception e) {
            // do nothing
        }

        /**
         * Check enable is true or not
         */
        if (singleAlarm.ismEnable()) {
            holder.ivEnable.setImageResource(R.mipmap.ic_enablecolor);
            holder.txtVibrate.setTextColor(holder.enableColor);
            /**
             * Make time use the primary text color.
             */
            holder.txtDivider.setTextColor(holder.primaryTextColor);
            holder.txtHour.setTextColor(holder.primaryTextColor);
            holder.txtMin.setTextColor(holder.primaryTextColor);
        } else {
            holder.txtDivider.setTextColor(holder.secondryTextColor);
            holder.txtHour.setTextColor(holder.secondryTextColor);
            holder.txtMin.setTextColor(holder.secondryTextColor);
            holder.txtVibrate.setTextColor(holder.secondryTextColor);
            holder.ivEnable.setImageResource(R.mipmap.ic_enablegrey);
            // A disabled alarm resets the day colors again, so weekday highlighting shows only for
            // enabled alarms.
            setColorRepeatDayInitial(holder, holder.secondryTextColor);
        }


    }

    /**
     * It will set color to some specific color.
     */
    private void setColorRepeatDayInitial(CardViewHolder holder, int color) {
        // Applies one color to all seven weekday labels.
        holder.txtRepeatDayM.setTextColor(color);
        holder.txtRepeatDayT.setTextColor(color);
        holder.txtRepeatDayW.setTextColor(color);
        holder.txtRepeatDayTh.setTextColor(color);
        holder.txtRepeatDayF.setTextColor(color);
        holder.txtRepeatDayS.setTextColor(color);
        holder.txtRepeatDaySu.setTextColor(color);

    }

    @Override
    public int getItemCount() {
        return listAlarmMainModel.size();
    }

    /**
     * Replaces the listener taken from the context in the constructor.
     */
    public void setClickListener(ClickListener clicklistener) {
        this.clicklistener = clicklistener;
    }


    /**
     * Looks up each card's views once and resolves the three colors used on every bind. It also
     * routes every clickable child to a single onClick.
     */
    public class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        final CondenseTextView txtAm;
        final CondenseTextView txtPm;
        final CondenseTextView txtHour;
        final CondenseTextView txtMin;
        final CondenseTextView txtDivider;
        final CondenseTextView txtAlarmLabel;

        final CondenseTextView txtVibrate;
        final ImageView ivEnable;
        final CondenseTextView txtRepeatDayM;
        final CondenseTextView txtRepeatDayT;
        final CondenseTextView txtRepeatDayW;
        final CondenseTextView txtRepeatDayF;
        final CondenseTextView txtRepeatDayTh;
        final CondenseTextView txtRepeatDayS;
        final CondenseTextView txtRepeatDaySu;
        final int primaryTextColor;
        final int secondryTextColor;
        final int enableColor;


        public CardViewHolder(View itemView, Context myContext, int mColor) {
            super(itemView);
            txtAm = (CondenseTextView) itemView.findViewById(R.id.txtAM);
            txtPm = (CondenseTextView) itemView.findViewById(R.id.txtPM);
            txtHour = (CondenseTextView) itemView.findViewById(R.id.txtHour);
            txtMin = (CondenseTextView) itemView.findViewById(R.id.txtMin);
            txtDivider = (CondenseTextView) itemView.findViewById(R.id.txtdivider);
            txtAlarmLabel = (CondenseTextView) itemView.findViewById(R.id.txtAlarmLabel);

            txtVibrate = (CondenseTextView) itemView.findViewById(R.id.txtVibrate);

            txtRepeatDayM = (CondenseTextView) itemView.findViewById(R.id.txtRepeatDayM);
            txtRepeatDayT = (CondenseTextView) itemView.findViewById(R.id.txtRepeatDayT);
            txtRepeatDayW = (CondenseTextView) itemView.findViewById(R.id.txtRepeatDayW);
            txtRepeatDayTh = (CondenseTextView) itemView.findViewById(R.id.txtRepeatDayTh);
            txtRepeatDayF = (CondenseTextView) itemView.findViewById(R.id.txtRepeatDayF);
            txtRepeatDayS = (CondenseTextView) itemView.findViewById(R.id.txtRepeatDayS);
            txtRepeatDaySu = (CondenseTextView) itemView.findViewById(R.id.txtRepeatDaySu);
            ivEnable = (ImageView) itemView.findViewById(R.id.ivEnable);
            primaryTextColor = itemView.getResources().getColor(R.color.primary_text);
            secondryTextColor = itemView.getResources().getColor(R.color.secondary_text);
            // mColor must be a color resource id, as passed through from the adapter.
            enableColor = itemView.getResources().getColor(mColor);

            // The enable icon, delete icon, edit icon, day row and time row all share this
            // holder's onClick.
            ivEnable.setOnClickListener(this);
            /**
             * Note: Clicking the delete button is handled in onClick.
             */
            itemView.findViewById(R.id.ivDelete).setOnClickListener(this);

            /**
             * Note: Clicking the edit button is handled in onClick.
             */
            itemView.findViewById(R.id.ivEdit).setOnClickListener(this);

            /**
             * Day and time rows are clickable too.
             */
            itemView.findViewById(R.id.linearAlarmDay).setOnClickListener(this);
            itemView.findViewById(R.id.linearAlarmTime).setOnClickListener(this);
            itemView.findViewById(R.id.ivEdit).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A view matching none of the checks below is reported with action 0.
            int id = 0;
            if (v.getId() == ivEnable.getId()) {
                id = StaticVariables.CLICK_ENABLE;
            }
            if (v.getId() == R.id.ivDelete) {
                id = StaticVariables.CLICK_DELETE;
            }
            if (v.getId() == R.id.linearAlarmDay) {
                // The day row and the edit icon both report CLICK_EDIT, while the time row reports
                // CLICK_TIME.
                id = StaticVariables.CLICK_EDIT;
            }
            if (v.getId() == R.id.ivEdit) {
                id = StaticVariables.CLICK_EDIT;
            }
            if (v.getId() == R.id.linearAlarmTime) {
                id = StaticVariables.CLICK_TIME;
            }
            // getAdapterPosition can be RecyclerView.NO_POSITION while the item is being removed,
            // and that value is passed on unchanged.
            if (clicklistener != null) {
                clicklistener.itemClicked(v, getAdapterPosition(), id);
            }
        }
    }


}
