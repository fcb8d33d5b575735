/*
 * Lets the user pick a start and an end date and returns them to the caller through setResult as
 * seconds since the epoch. Tapping either date view opens a DatePickerDialog through
 * showDateCheck, which writes the chosen date into that view and into startTime or endTime.
 * Confirm checks both values before returning them, while reset returns only an isReset flag of
 * true.
 */
package com.lorlevel.zedaoapp.ui.partner;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.base.lib.utils.LogUtils;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.base.BaseActivity;

import java.util.Calendar;
import java.util.Locale;

public class FilterSetActivity extends BaseActivity {
    private TextView tv_start, tv_end, tv_reset, tv_confirm;
    /**
     * Both times are in seconds; 0 means the date has not been picked yet, which confirm rejects.
     */
    private long startTime = 0;
    private long endTime = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_filter_set;
    }

    @Override
    protected void initValue() {

    }

    @Override
    protected void initView() {
        initTitle("选择时间");
        tv_start = $(R.id.tv_start);
        tv_end = $(R.id.tv_end);
        tv_reset = $(R.id.tv_reset);
        tv_confirm = $(R.id.tv_confirm);
        addListsner();
    }

    private void addListsner() {

        tv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateCheck(tv_start, 0);
            }
        });
        tv_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateCheck(tv_end, 1);
            }
        });
        tv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("isReset", true);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejects an unpicked date or a start that is not before the end. Picking the same
                // day for both passes, since start is 00:00:00 and end is 23:59:59, 86399 seconds
                // apart.
                if (0 == startTime || 0 == endTime || startTime >= endTime) {
                    showToast("筛选时间有问题");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("isReset", false);
                    intent.putExtra("startTime", startTime);
                    intent.putExtra("endTime", endTime);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * i selects which field the pick fills: 0 fills startTime, any other value fills endTime.
     */
    private void showDateCheck(TextView tv, int i) {

        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        DatePickerDialog dialog = new DatePickerDialog(
                mContext,
                R.style.datepicker,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        LogUtils.e(TAG, "您选择了：" + year + "年" + (month + 1) + "月" + day + "日");
                        // The picker's month is zero-based, so 1 is added for display; e.g.
                        // January arrives as month 0 and shows as 1.
                        tv.setText(String.format("%d-%d-%d", year, month + 1, day));
                        if (i == 0) {
                            Calendar calendar2 = Calendar.getInstance(Locale.CHINA);
                            // Calendar.set leaves the milliseconds of the current time in place,
                            // but dividing by 1000 drops them, so the value is the exact start of
                            // the chosen day.
                            calendar2.set(year, month, day, 0, 0, 0);
                            startTime = calendar2.getTimeInMillis() / 1000;
                        } else {
                            Calendar calendar2 = Calendar.getInstance(Locale.CHINA);
                            calendar2.set(year, month, day, 23, 59, 59);
                            endTime = calendar2.getTimeInMillis() / 1000;
                        }

                    }
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
        // Dates after today cannot be picked, and the dialog opens on today's date.
        dialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        dialog.show();
    }
}
