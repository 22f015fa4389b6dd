/*
 * Lets the user pick a child's birth year and month on two wheel pickers and a boy or girl
 * checkbox, then saves the choice to the current Device and sends it to the server. onCreate binds
 * views, wires listeners and calls loadDeviceBirthday, which fills currentYear and currentMonth
 * before initPickers builds a twelve-year window ending at the current year and preselects the
 * stored birthday and gender. A tap on the root view outside the content runs saveBabyInfo and
 * then onBackPressed; the back key alone leaves without saving. Opens, submit results and
 * dismissals are reported to Analytics under pageName.
 */
package com.lorvevia.m3456.ui.phone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.android.volley.VolleyError;
import com.lorvevia.AppContext;
import com.lorvevia.m3456.R;
import com.lorvevia.m3456.api.ServerApi;
import com.lorvevia.m3456.data.Device;
import com.lorvevia.m3456.ui.base.BaseActivity;
import com.lorvevia.m3456.util.Analytics;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Calendar;
import java.util.Date;

/**
 * <p>Description: 输入小孩信息</p>
 */

public class QueryActivity extends BaseActivity {
    public static ChangeQuickRedirect changeQuickRedirect;

    @BindView(R.id.year)
    NumberPickerView year;

    @BindView(R.id.month)
    NumberPickerView month;

    @BindView(R.id.text_boy)
    CheckBox textBoy;

    @BindView(R.id.text_girl)
    CheckBox textGirl;
    /**
     * Birthday in milliseconds; -1 until a stored birthday is loaded or saveBabyInfo computes one.
     */
    private long birthdayMillis = -1;
    /**
     * Current calendar year and 1-based month, set in loadDeviceBirthday and used as the upper end
     * of both pickers.
     */
    int currentYear;
    int currentMonth;
    /**
     * Gender code as kept on Device, -1 while none is known.
     */
    private int gender = -1;
    /**
     * Analytics page name; replaced by the pv intent extra when that is non-empty.
     */
    private String pageName = "video.home";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 848, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 848, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query);
        ButterKnife.bind(this);
        initListeners();
        loadDeviceBirthday();
        // The pv extra passed by start overrides the default page name before the open event is
        // logged.
        String pv = getIntent().getStringExtra("pv");
        if (!TextUtils.isEmpty(pv)) {
            pageName = pv;
        }
        Analytics.trackEvent(pageName, "baby.info_open");
    }

    private void initListeners() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 849, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 849, new Class[0], Void.TYPE);
            return;
        }
        // Swallow clicks so they do not reach the root view
        findViewById(R.id.main_container).setOnClickListener(view -> {
        });
        // Taps on the area outside main_container save the selection and close the page.
        findViewById(R.id.root).setOnClickListener(view -> onBackClick(view));
        // The two listeners make the checkboxes mutually exclusive: checking one unchecks the
        // other, but unchecking one leaves both clear, which saveBabyInfo stores as not set.
        textBoy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The boolean is boxed as a Byte of 1 or 0 for the patch call.
                if (PatchProxy.isSupport(new Object[]{buttonView, new Byte(isChecked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 845, new Class[]{CompoundButton.class, boolean.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{buttonView, new Byte(isChecked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 845, new Class[]{CompoundButton.class, boolean.class}, Void.TYPE);
                } else if (isChecked) {
                    textGirl.setChecked(false);
                }
            }
        });
        textGirl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (PatchProxy.isSupport(new Object[]{buttonView, new Byte(isChecked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 846, new Class[]{CompoundButton.class, boolean.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{buttonView, new Byte(isChecked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 846, new Class[]{CompoundButton.class, boolean.class}, Void.TYPE);
                } else if (isChecked) {
                    textBoy.setChecked(false);
                }
            }
        });
    }


    /**
     * Saving comes first, so the values on screen at that moment are what gets stored and sent.
     */
    private void onBackClick(View backBtn) {
        if (PatchProxy.isSupport(new Object[]{backBtn}, this, changeQuickRedirect, false, 861, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{backBtn}, this, changeQuickRedirect, false, 861, new Class[]{View.class}, Void.TYPE);
            return;
        }
        saveBabyInfo();
        onBackPressed();
    }

    private void loadDeviceBirthday() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 850, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 850, new Class[0], Void.TYPE);
            return;
        }
        // Date.getYear counts from 1900 and getMonth from 0, hence the offsets; these fields must
        // be set before initPickers, which builds its ranges from them.
        Date currentDate = new Date();
        currentYear = 1900 + currentDate.getYear();
        currentMonth = currentDate.getMonth() + 1;
        if (Device.getCurrent() != null) {
            if (Device.getCurrent().getBirthday() > 0) {
                // Device keeps the birthday in seconds, so it is scaled to milliseconds; a zero or
                // negative value falls back to the current time, which initPickers shows as the
                // current year and month.
                birthdayMillis = Device.getCurrent().getBirthday() * 1000;
                initPickers(birthdayMillis);

            } else {
                initPickers(System.currentTimeMillis());
            }
            // Only codes 2 and 3 tick a checkbox; any other positive code is kept in gender but
            // leaves both boxes clear.
            if (Device.getCurrent().getGender() > 0) {
                gender = Device.getCurrent().getGender();
                switch (gender) {
                    case 2:
                        selectGirl();
                        break;
                    case 3:
                        selectBoy();
                        break;
                }
            }
        } else {
            initPickers(System.currentTimeMillis());
        }
    }

    @Override
    public void finish() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 851, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 851, new Class[0], Void.TYPE);
            return;
        }
        super.finish();
        // Zero for both animation resources turns off the exit transition.
        overridePendingTransition(0, 0);
    }

    public void saveBabyInfo() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 852, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 852, new Class[0], Void.TYPE);
            return;
        }
        // Calendar.getInstance starts at the present moment and set changes only year, month and
        // day, so the birthday is the first of the chosen month at the current time of day. Year
        // index i maps to currentYear - 11 + i and the month index is already Calendar's 0-based
        // month: index 0 on both with currentYear Y gives 1 January of Y - 11.
        Calendar calendar = Calendar.getInstance();
        calendar.set(currentYear - 12 + 1 + year.getValue(),
                month.getValue(), 1);
        birthdayMillis = calendar.getTimeInMillis();
        // Gender codes: 3 boy, 2 girl, 1 not set
        if (textBoy.isChecked()) {
            gender = 3;
        } else if (textGirl.isChecked()) {
            gender = 2;
        } else {
            gender = 1;
        }
        // With no current device a default one is filled in and made current.
        Device device = Device.getCurrent();
        if (device == null) {
            device = Device.getDefault();
        }
        device.setGender(gender);
        // Device and server both take the birthday in whole seconds.
        device.setBirthday(birthdayMillis / 1000);
        Device.setCurrent(device);
        // The request is asynchronous and its callbacks only record analytics, so a failed submit
        // still leaves the new values on the local Device.
        ServerApi.bindUserInfo(String.valueOf(birthdayMillis / 1000), gender,
                response -> onSubmitSuccess(response),
                requestError -> onSubmitFailure(requestError));
    }

    /**
     * The response body is not read; only the success event is logged.
     */
    final void onSubmitSuccess(String response) {
        if (PatchProxy.isSupport(new Object[]{response}, this, changeQuickRedirect, false, 860, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{response}, this, changeQuickRedirect, false, 860, new Class[]{String.class}, Void.TYPE);
            return;
        }
        Analytics.trackEvent(pageName, "baby.info_submit_success");
    }

    private void onSubmitFailure(VolleyError requestError) {
        if (PatchProxy.isSupport(new Object[]{requestError}, this, changeQuickRedirect, false, 859, new Class[]{VolleyError.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{requestError}, this, changeQuickRedirect, false, 859, new Class[]{VolleyError.class}, Void.TYPE);
            return;
        }
        Analytics.trackEvent(pageName, "baby.info_submit_fail");
    }


    /**
     * Starts the page from the application context, which has no task of its own, so
     * FLAG_ACTIVITY_NEW_TASK is required. The patch check here is the static form, with no
     * instance and the static flag set.
     */
    public static void start(String pv) {
        if (PatchProxy.isSupport(new Object[]{pv}, null, changeQuickRedirect, true, 853, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{pv}, null, changeQuickRedirect, true, 853, new Class[]{String.class}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(AppContext.getInstance(), QueryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!TextUtils.isEmpty(pv)) {
            intent.putExtra("pv", pv);
        }
        AppContext.getInstance().startActivity(intent);
    }


    /**
     * Year entries are currentYear - 11 through currentYear at indices 0 to 11; month entries are
     * the zero-padded labels 01 to 12 at indices 0 to 11, matching Calendar's 0-based months.
     */
    public void initPickers(long timestamp) {
        if (PatchProxy.isSupport(new Object[]{timestamp}, this, changeQuickRedirect, false, 854, new Class[]{long.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{timestamp}, this, changeQuickRedirect, false, 854, new Class[]{long.class}, Void.TYPE);
            return;
        }
        String[] year = new String[12];
        for (int i = 0; i < year.length; i++) {
            year[i] = String.valueOf(currentYear - 12 + 1 + i);
        }
        this.year.setDividerColor(0xFFE9E9E9);
        this.year.setSelectedTextColor(getResources().getColor(R.color.main_color));
        this.year.setNormalTextColor(getResources().getColor(R.color.gray_c7));
        this.year.setDisplayedValues(year);
        this.year.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                if (PatchProxy.isSupport(new Object[]{picker, new Integer(oldVal), new Integer(newVal)}, this, changeQuickRedirect, false, 847, new Class[]{NumberPickerView.class, int.class, int.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{picker, new Integer(oldVal), new Integer(newVal)}, this, changeQuickRedirect, false, 847, new Class[]{NumberPickerView.class, int.class, int.class}, Void.TYPE);
                    return;
                }
                // Index 11 is the current year, so later months are cut off: with currentMonth 5
                // the max becomes index 4 (05), a selected 08 drops to 05 and a selected 03 stays.
                // Any other year restores all twelve months and keeps the selected index.
                if (newVal == 11) {
                    int monthVal = month.getValue();
                    month.setMaxValue(currentMonth - 1);
                    if (monthVal < currentMonth - 1) {
                        month.setValue(monthVal);
                    } else {
                        month.setValue(currentMonth - 1);
                    }
                } else {
                    if (month.getMaxValue() != 11) {
                        int monthVal = month.getValue();
                        month.setMaxValue(11);
                        month.setValue(monthVal);
                    }
                }
            }
        });
        this.year.setMinValue(0);
        this.year.setMaxValue(11);

        String[] month = new String[12];
        for (int i = 0; i < month.length; i++) {
            month[i] = (i + 1) < 10 ? ("0" + String.valueOf(i + 1)) : String.valueOf(i + 1);
        }
        this.month.setDividerColor(0xFFE9E9E9);
        this.month.setSelectedTextColor(getResources().getColor(R.color.main_color));
        this.month.setNormalTextColor(getResources().getColor(R.color.gray_c7));
        this.month.setDisplayedValues(month);
        this.month.setMinValue(0);
        this.month.setMaxValue(11);

        // A missing or out-of-window timestamp selects the current year and month, with later
        // months cut off.
        if (!isValidBirthday(timestamp)) {
            this.year.setValue(11);
            this.month.setValue(currentMonth - 1);
            this.month.setMaxValue(currentMonth - 1);
        } else {
            Date date = new Date(timestamp);
            int birthYear = 1900 + date.getYear();
            int birthMonth = date.getMonth() + 1;

            // Maps a birth year to its index: a child born two years before currentYear gets 11 -
            // 2 = 9.
            int yearVal = 11 - (currentYear - birthYear);
            if (yearVal >= this.year.getMinValue() && yearVal <= this.year.getMaxValue()) {
                this.year.setValue(yearVal);
                // In the current year the month list ends at the current month, as in the year
                // listener.
                if (yearVal == this.year.getMaxValue()) {
                    this.month.setMaxValue(currentMonth - 1);
                }
            }
            this.month.setValue(birthMonth - 1);
        }
    }

    /**
     * Accepts a timestamp only if it is positive and its year lies in the picker window: with
     * currentYear Y, birth years Y - 11 to Y pass, while Y - 12 (difference 12) and any year after
     * Y fail. Months are not checked.
     */
    private boolean isValidBirthday(long timestamp) {
        if (PatchProxy.isSupport(new Object[]{timestamp}, this, changeQuickRedirect, false, 855, new Class[]{long.class}, boolean.class)) {
            return (boolean) PatchProxy.accessDispatch(new Object[]{timestamp}, this, changeQuickRedirect, false, 855, new Class[]{long.class}, boolean.class);
        }
        if (timestamp <= 0) {
            return false;
        }
        Date date = new Date(timestamp);
        int birthYear = 1900 + date.getYear();
        if (currentYear - birthYear >= 12) {
            return false;
        } else if (birthYear > currentYear) {
            return false;
        }
        return true;
    }

    /**
     * Sets gender together with the boxes for preselection, though saveBabyInfo recomputes gender
     * from the boxes when it runs.
     */
    public void selectBoy() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 856, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 856, new Class[0], Void.TYPE);
            return;
        }
        gender = 3;
        textGirl.setChecked(false);
        textBoy.setChecked(true);
    }

    public void selectGirl() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 857, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 857, new Class[0], Void.TYPE);
            return;
        }
        gender = 2;
        textGirl.setChecked(true);
        textBoy.setChecked(false);
    }

    /**
     * Reached from the back key without saving, and from onBackClick after saving; in both cases
     * the dismiss event is logged after the superclass handles the press.
     */
    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 858, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 858, new Class[0], Void.TYPE);
            return;
        }
        super.onBackPressed();
        Analytics.trackEvent(pageName, "baby.info_dismiss");
    }
}
