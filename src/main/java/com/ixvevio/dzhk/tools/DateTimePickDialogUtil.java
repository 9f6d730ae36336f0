/*
 * Shows a dialog with a date picker above a 24-hour time picker and writes the chosen moment into
 * an EditText. The instance listens to both pickers. Every change rebuilds dateTime from the
 * pickers' current values and copies it into the dialog title. The positive button copies the
 * latest dateTime into the field. initDateTime is parsed with the same pattern used for output, so
 * passing the field's own text reopens the dialog at that value.
 */
package com.ixvevio.dzhk.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择框：选好后以 "yyyy年MM月dd日 HH:mm" 写入输入框
 */
public class DateTimePickDialogUtil implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {
	private final SimpleDateFormat c_date_format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
	private Activity activity;
	private String initDateTime;// 初始时间，空串为当前时间
	private DatePicker datePicker;
	private TimePicker timePicker;
	private AlertDialog ad;
	private String dateTime;// 当前选中的时间

	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	/**
	 * Each call builds new pickers and a new dialog, and the fields then point to the latest ones.
	 */
	public AlertDialog dateTimePicKDialog(final EditText inputDate) {
		Calendar calendar = Calendar.getInstance();
		if (initDateTime != null && initDateTime.length() > 0) {
			try {
				calendar.setTime(c_date_format.parse(initDateTime));
			} catch (ParseException e) {
				// 格式不对时用当前时间
			}
		}
		LinearLayout dateTimeLayout = new LinearLayout(activity);
		dateTimeLayout.setOrientation(LinearLayout.VERTICAL);
		datePicker = new DatePicker(activity);
		timePicker = new TimePicker(activity);
		timePicker.setIs24HourView(true);
		dateTimeLayout.addView(datePicker);
		dateTimeLayout.addView(timePicker);
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), this);
		// Hour and minute are set before the listener is attached, so these two calls do not call
		// back.
		timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setMinute(calendar.get(Calendar.MINUTE));
		timePicker.setOnTimeChangedListener(this);
		// Fills dateTime before the dialog exists so it can serve as the first title. ad is still
		// null here, so only the builder sets that title.
		onDateChanged(null, 0, 0, 0);

		ad = new AlertDialog.Builder(activity).setTitle(dateTime).setView(dateTimeLayout)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						inputDate.setText(dateTime);
					}
				}).setNegativeButton("取消", null).show();
		return ad;
	}

	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		// The arguments are dummies: onDateChanged ignores them and reads both pickers directly.
		onDateChanged(null, 0, 0, 0);
	}

	// 日期或时间改变时更新标题
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		Calendar calendar = Calendar.getInstance();
		// Seconds keep the current time's value, but the pattern drops them. For example, 2024,
		// month index 1, day 10, 8:05 formats as "2024年02月10日 08:05".
		calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
				timePicker.getHour(), timePicker.getMinute());
		dateTime = c_date_format.format(calendar.getTime());
		if (ad != null) {
			ad.setTitle(dateTime);
		}
	}
}
