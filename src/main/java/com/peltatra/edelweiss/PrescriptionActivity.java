/*
 * Lets the user add or edit a medication reminder and keeps its pill reminders and alarms in step
 * with the server. onCreate loads any passed prescription and then fetches the master lists; the
 * form is filled from the prescription only after those lists arrive. Every picker writes into the
 * shared prescription field, and the save and delete handlers both send that object through the
 * same submit call. Saving stores the prescription locally first, then submits it, and rebuilds
 * the stored reminders and their alarms from the server's reply. A dirty flag, set by text edits,
 * picks and date changes, makes leaving an unsaved new entry ask for confirmation first.
 */
package com.peltatra.edelweiss;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.commons.MenuSheetView;
import com.google.gson.Gson;
import com.peltatra.edelweiss.models.DayPart;
import com.peltatra.edelweiss.models.NotificationType;
import com.peltatra.edelweiss.models.PrescriptionDetails;
import com.peltatra.edelweiss.models.PrescriptionMasters;
import com.peltatra.edelweiss.models.Reminders;
import com.peltatra.edelweiss.models.TimePart;
import com.peltatra.edelweiss.network.RetrofitInterfaceService;
import com.peltatra.edelweiss.receiver.MedicineAlarmReceiver;
import com.peltatra.edelweiss.utils.DateUtils;
import com.peltatra.edelweiss.utils.RetrofitManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PrescriptionActivity extends CommonActivity implements View.OnClickListener {

    /**
     * Selection-type codes passed to showBottomSheet; each one picks which master list fills the
     * sheet and which prescription fields a pick updates.
     */
    static final int DOSAGE = 1;
    static final int FREQUENCY = 2;
    static final int DURATION = 3;
    static final int REMARK = 4;

    ImageView shape, color;
    private BottomSheetLayout bottomSheetMenu;
    private Button buttonSave;
    private EditText etMedication, etNotes;
    private TextView etDosage, etFrequency, etDuration, etRemarks, dosageLabel, frequencyLabel, durationLabel, remarksLabel;
    private SwitchCompat chActive;
    private TextView tvDate;
    /**
     * Starts as the current moment. It is replaced by the date picker or by a loaded
     * prescription's start date, and it is sent as the start date on save.
     */
    private Date selectedDate = Calendar.getInstance().getTime();
    /**
     * Day, abbreviated month and four-digit year, used for the date label; the month name follows
     * the device's default locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
    private RetrofitInterfaceService retrofitInterfaceService;
    /**
     * Replaced by the server's response in prescriptionMastersCallBack; until that arrives, the
     * pickers list whatever a new PrescriptionMasters holds.
     */
    PrescriptionMasters prescriptionMasters = new PrescriptionMasters();
    /**
     * Working copy that every picker edits and that save and delete send; onCreate replaces it
     * with the serialized "prescriptionData" extra when one is passed.
     */
    PrescriptionDetails prescription = new PrescriptionDetails();
    /**
     * dataModified marks user input, but it triggers the discard prompt only for new entries;
     * isInEditMode comes from the "is_edit" extra and enables the delete menu.
     */
    private boolean dataModified, isInEditMode;
    /**
     * Local row id returned by the first upsert in the save handler; the submit callback copies it
     * onto the server's reply so the reply is stored under the same id.
     */
    private int localPrescriptionId = 0;
    /**
     * Save handler: it validates the form and copies the text fields, start date and active switch
     * into prescription. It then derives routine meal times from the frequency and remark text,
     * upserts locally and submits.
     */
    private View.OnClickListener clkSave = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // The stored reminders for this server id are replaced only after a successful submit
            // response, in submitPrescriptionCallBack.
            if (!isValid()) {
                return;
            }
            prescription.setCrnID(Globals.profile.getCrnID());
            prescription.setName(etMedication.getText().toString());
            prescription.setNote(etNotes.getText().toString());
            // The timestamp records the moment of saving, not the chosen start date.
            prescription.setTimestamp(Calendar.getInstance().getTime());
            prescription.setStartDate(selectedDate);
            prescription.setActive(chActive.isChecked());

            // Before or after is decided by the frequency text, ignoring case. "before" is tested
            // first, so text holding both words counts as Before; text holding neither leaves
            // null.
            TimePart beforeAfter = null;
            // A throwaway PrescriptionDetails exists only because Routine is an inner class and
            // needs an enclosing instance.
            PrescriptionDetails pd = new PrescriptionDetails();
            PrescriptionDetails.Routine ro = pd.new Routine();
            if (prescription.getFrequency().toLowerCase().contains("before")) {
                beforeAfter = TimePart.Before;
            } else if (prescription.getFrequency().toLowerCase().contains("after")) {
                beforeAfter = TimePart.After;
            }
            // getRemark and getFrequency are non-null here, because isValid requires their labels
            // to be filled and each pick sets a label and its field together. A meal slot is
            // filled when the remark names that meal and the frequency has the matching word. For
            // example, remark text containing "lunch" with a frequency containing "after" sets
            // afterLunch from the Afternoon meal time. A remark naming several meals fills several
            // slots; unmatched slots stay unset.
            if (prescription.getRemark().toLowerCase().contains("breakfast") && prescription.getFrequency().toLowerCase().contains("before")) {
                ro.setBeforeBreakfast(ApplicationEx.getInstance().getDatabaseHelper().getMealDateTime(DayPart.Morning, beforeAfter));
            }
            if (prescription.getRemark().toLowerCase().contains("breakfast") && prescription.getFrequency().toLowerCase().contains("after")) {
                ro.setAfterBreakfast(ApplicationEx.getInstance().getDatabaseHelper().getMealDateTime(DayPart.Morning, beforeAfter));
            }
            if (prescription.getRemark().toLowerCase().contains("lunch") && prescription.getFrequency().toLowerCase().contains("before")) {
                ro.setBeforeLunch(ApplicationEx.getInstance().getDatabaseHelper().getMealDateTime(DayPart.Afternoon, beforeAfter));
            }
            if (prescription.getRemark().toLowerCase().contains("lunch") && prescription.getFrequency().toLowerCase().contains("after")) {
                ro.setAfterLunch(ApplicationEx.getInstance().getDatabaseHelper().getMealDateTime(DayPart.Afternoon, beforeAfter));
            }
            if (prescription.getRemark().toLowerCase().contains("dinner") && prescription.getFrequency().toLowerCase().contains("before")) {
                ro.setBeforeDinner(ApplicationEx.getInstance().getDatabaseHelper().getMealDateTime(DayPart.Night, beforeAfter));
            }
            if (prescription.getRemark().toLowerCase().contains("dinner") && prescription.getFrequency().toLowerCase().contains("after")) {
                ro.setAfterDinner(ApplicationEx.getInstance().getDatabaseHelper().getMealDateTime(DayPart.Night, beforeAfter));
            }

            prescription.setRoutine(ro);
            // Stored locally before the network call, so the entry exists even if the submit
            // fails; the returned id is kept for the reply handler.
            localPrescriptionId = ApplicationEx.getInstance().getDatabaseHelper().upsertPrescription(prescription);
            submitPrescription(prescription);
        }
    };
    /**
     * Only afterTextChanged acts: any change to medication or notes marks the form dirty,
     * including setText calls made by setDataOnUi.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            dataModified = true;
        }
    };
    public static final String BUNDLE_KEY = "prescription_bundle_json_key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFlagSecure();
        setContentView(R.layout.activity_prescription);
        setMaterialDesign();
        setTitleForNavigation("Add Reminder");
        setMatBack();
        retrofitInterfaceService = RetrofitManager.getInstance().getRetrofitInterfaceService();
        initViews();
        // A missing extra defaults to false, which is add mode.
        isInEditMode = getIntent().getBooleanExtra("is_edit", false);

        // getExtras() is used directly, so the launching intent must carry an extras bundle.
        if (getIntent().getExtras().containsKey("prescriptionData")) {
            prescription = (PrescriptionDetails) getIntent().getExtras().getSerializable("prescriptionData");
        }

        // The title changes only when the edit flag is set and a prescription object is present.
        if (prescription != null && isInEditMode) {
            setTitleForNavigation("Edit Reminder");
        }
        // The form is populated from prescription only after this fetch succeeds, through
        // setDataOnUi.
        fetchPrescriptionMasters();
    }

    /**
     * Each value and its label share one click handler, so tapping either opens the same picker.
     */
    private void initViews() {
        etMedication = (EditText) findViewById(R.id.medication);
        disableMenu(etMedication);
        etDosage = (TextView) findViewById(R.id.dosage_value);
        dosageLabel = (TextView) findViewById(R.id.dosage);
        etDosage.setOnClickListener(this);
        dosageLabel.setOnClickListener(this);

        etFrequency = (TextView) findViewById(R.id.frequency_value);
        frequencyLabel = (TextView) findViewById(R.id.frequency);
        etFrequency.setOnClickListener(this);
        frequencyLabel.setOnClickListener(this);

        etDuration = (TextView) findViewById(R.id.duration_value);
        durationLabel = (TextView) findViewById(R.id.duration);
        etDuration.setOnClickListener(this);
        durationLabel.setOnClickListener(this);

        etRemarks = (TextView) findViewById(R.id.remarks_value);
        remarksLabel = (TextView) findViewById(R.id.remarks);
        etRemarks.setOnClickListener(this);
        remarksLabel.setOnClickListener(this);

        etNotes = (EditText) findViewById(R.id.notes);
        disableMenu(etNotes);
        chActive = (SwitchCompat) findViewById(R.id.active);
        bottomSheetMenu = (BottomSheetLayout) findViewById(R.id.bottomsheet);
        shape = (ImageView) findViewById(R.id.shape);
        shape.setOnClickListener(this);
        color = (ImageView) findViewById(R.id.color);
        color.setOnClickListener(this);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The calendar is seeded with the current selection so the dialog opens on it.
                // Only year, month and day are changed below, so selectedDate keeps its time of
                // day.
                final Calendar calendar = Calendar.getInstance();
                calendar.setTime(selectedDate);
                DatePickerDialog dialog = new DatePickerDialog(PrescriptionActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        calendar.set(Calendar.YEAR, year);
                        // DatePicker months are zero-based, like Calendar.MONTH, so no adjustment
                        // is needed.
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        selectedDate = calendar.getTime();
                        tvDate.setText(dateFormat.format(selectedDate));
                        dataModified = true;
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                // The earliest pickable day is the current one, so the picker cannot set a start
                // date in the past.
                dialog.getDatePicker().setMinDate(Calendar.getInstance().getTime().getTime());
                dialog.show();
            }
        });

        buttonSave = (Button) findViewById(R.id.btn_prescription_save);
        buttonSave.setOnClickListener(clkSave);
        // Shows the initial selection, the current date, before any prescription is loaded.
        tvDate.setText(dateFormat.format(selectedDate));
        etMedication.addTextChangedListener(textWatcher);
        etNotes.addTextChangedListener(textWatcher);
    }

    /**
     * Asynchronous; the result arrives in prescriptionMastersCallBack.
     */
    void fetchPrescriptionMasters() {
        retrofitInterfaceService.getPrescriptionMasters().enqueue(prescriptionMastersCallBack);
    }

    /**
     * Only a 200 response with a body replaces the masters and fills the form; other codes and
     * network failures keep the defaults and show a message.
     */
    private Callback<PrescriptionMasters> prescriptionMastersCallBack = new Callback<PrescriptionMasters>() {
        @Override
        public void onResponse(Call<PrescriptionMasters> call, Response<PrescriptionMasters> response) {
            if (response.code() == 200 && response.body() != null) {
                prescriptionMasters = response.body();
                setDataOnUi();
            } else {
                showMsg("Some error occurred.");
            }
        }

        @Override
        public void onFailure(Call<PrescriptionMasters> call, Throwable t) {
            showMsg("No Internet Connection. Please try later.");
        }
    };

    /**
     * Fills the form only for a prescription with a name, so a new, empty one keeps the blank
     * form. selectedDate is replaced only by a non-null start date, so save always has a date. The
     * label here uses DateUtils' display format rather than dateFormat.
     */
    private void setDataOnUi() {
        if (prescription != null && prescription.getName() != null) {
            etMedication.setText(prescription.getName());
            etDosage.setText(prescription.getDosage());
            etFrequency.setText(prescription.getFrequency());
            etDuration.setText(prescription.getDuration());
            etRemarks.setText(prescription.getRemark());
            etNotes.setText(prescription.getNote());
            shape.setImageResource(prescription.getImageResource());
            color.setBackgroundResource(prescription.getImageColor());
            chActive.setChecked(prescription.isActive());
            if (prescription.getStartDate() != null) {
                selectedDate = prescription.getStartDate();
            }
            tvDate.setText(DateUtils.getInstance(this).getDisplayDate(prescription.getStartDate()));
        }
    }

    /**
     * Holds the most recently built sheet; each picker call builds a new one.
     */
    MenuSheetView menuSheetView = null;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dosage:
            case R.id.dosage_value:
                showBottomSheet(DOSAGE);
                break;
            case R.id.frequency:
            case R.id.frequency_value:
                showBottomSheet(FREQUENCY);
                break;
            case R.id.duration:
            case R.id.duration_value:
                showBottomSheet(DURATION);
                break;
            case R.id.remarks:
            case R.id.remarks_value:
                showBottomSheet(REMARK);
                break;
            case R.id.shape:
                showShapeBottomSheet();
                break;
            case R.id.color:
                showColorBottomSheet();
                break;
        }
    }

    /**
     * Builds a list sheet from the master list for the given type, using master ids as item ids. A
     * pick is therefore matched back to its MasterDetails by id, so its value can be copied.
     */
    void showBottomSheet(final int selectionType) {
        menuSheetView = new MenuSheetView(this, MenuSheetView.MenuType.LIST, "Select", new MenuSheetView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                hideKeypad();
                dataModified = true;
                switch (selectionType) {
                    case DOSAGE:
                        etDosage.setText(item.getTitle());
                        prescription.setDosage(item.getTitle().toString());
                        // The id is saved first, then the loop looks up the matching master entry
                        // for its value; if no id matches, the previous value stays.
                        prescription.setDosageID(item.getItemId());
                        for (PrescriptionMasters.MasterDetails dosage : prescriptionMasters.getDosages()) {
                            if (dosage.getId() == item.getItemId()) {
                                prescription.setDosageValue(dosage.getValue());
                                break;
                            }
                        }
                        break;
                    case FREQUENCY:
                        etFrequency.setText(item.getTitle());
                        prescription.setFrequency(item.getTitle().toString());
                        prescription.setFrequencyID(item.getItemId());
                        for (PrescriptionMasters.MasterDetails frequencies : prescriptionMasters.getFrequencies()) {
                            if (frequencies.getId() == item.getItemId()) {
                                prescription.setFrequencyValue(frequencies.getValue());
                                break;
                            }
                        }
                        // Remarks are filtered by frequency, so a new frequency clears the chosen remark
                        etRemarks.setText("");
                        prescription.setRemarkID(0);
                        prescription.setRemarkValue("");
                        prescription.setRemark("");
                        break;
                    case DURATION:
                        etDuration.setText(item.getTitle());
                        prescription.setDuration(item.getTitle().toString());
                        prescription.setDurationID(item.getItemId());
                        for (PrescriptionMasters.MasterDetails durations : prescriptionMasters.getDurations()) {
                            if (durations.getId() == item.getItemId()) {
                                prescription.setDurationValue(durations.getValue());
                                break;
                            }
                        }
                        break;
                    case REMARK:
                        etRemarks.setText(item.getTitle());
                        prescription.setRemark(item.getTitle().toString());
                        prescription.setRemarkID(item.getItemId());
                        for (PrescriptionMasters.MasterDetails remarks : prescriptionMasters.getRemarks()) {
                            if (remarks.getId() == item.getItemId()) {
                                prescription.setRemarkValue(remarks.getValue());
                                break;
                            }
                        }
                        break;
                }
                // Dismisses the sheet only if it is still showing.
                if (bottomSheetMenu.isSheetShowing()) {
                    bottomSheetMenu.dismissSheet();
                }
                return true;
            }
        });
        // The menu resource is inflated and then cleared, so only the items added below appear.
        menuSheetView.inflateMenu(R.menu.medicine_bottom_sheet);
        menuSheetView.getMenu().clear();
        switch (selectionType) {
            case DOSAGE:
                menuSheetView.setTitle("            Select Dosages");
                for (PrescriptionMasters.MasterDetails dosage : prescriptionMasters.getDosages()) {
                    menuSheetView.getMenu().add(Menu.NONE, dosage.getId(), Menu.NONE, dosage.getName());
                }
                break;
            case FREQUENCY:
                menuSheetView.setTitle("            Select Frequencies");
                for (PrescriptionMasters.MasterDetails frequencies : prescriptionMasters.getFrequencies()) {
                    menuSheetView.getMenu().add(Menu.NONE, frequencies.getId(), Menu.NONE, frequencies.getName());
                }
                break;
            case DURATION:
                menuSheetView.setTitle("            Select Durations");
                for (PrescriptionMasters.MasterDetails durations : prescriptionMasters.getDurations()) {
                    menuSheetView.getMenu().add(Menu.NONE, durations.getId(), Menu.NONE, durations.getName());
                }
                break;
            case REMARK:
                menuSheetView.setTitle("            Select Remarks");
                // Remarks are listed only when a frequency value exists, and only those whose
                // value equals it, ignoring case. With no frequency chosen, the remark sheet is
                // empty.
                if (prescription.getFrequencyValue() != null) {
                    for (PrescriptionMasters.MasterDetails remarks : prescriptionMasters.getRemarks()) {
                        if (prescription.getFrequencyValue().equalsIgnoreCase(remarks.getValue())) {
                            menuSheetView.getMenu().add(Menu.NONE, remarks.getId(), Menu.NONE, remarks.getName());
                        }
                    }
                }
                break;
        }
        menuSheetView.updateMenu();
        bottomSheetMenu.showWithSheetView(menuSheetView);
    }

    /**
     * Grid of shapes from the shape menu resource. The tapped item's order, not its id, is stored
     * as the shape, and the icon comes from prescription.getImageResource().
     */
    void showShapeBottomSheet() {
        menuSheetView = new MenuSheetView(this, MenuSheetView.MenuType.GRID, "Select Shape", new MenuSheetView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                hideKeypad();
                dataModified = true;
                prescription.setShape(item.getOrder());
                shape.setImageResource(prescription.getImageResource());
                if (bottomSheetMenu.isSheetShowing()) {
                    bottomSheetMenu.dismissSheet();
                }
                return true;
            }
        });
        menuSheetView.inflateMenu(R.menu.shape);
        bottomSheetMenu.showWithSheetView(menuSheetView);
    }

    /**
     * Same pattern as the shape sheet: the tapped item's order becomes the color, and the
     * background comes from prescription.getImageColor().
     */
    void showColorBottomSheet() {
        menuSheetView = new MenuSheetView(this, MenuSheetView.MenuType.GRID, "Select Color", new MenuSheetView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                hideKeypad();
                dataModified = true;
                prescription.setColor(item.getOrder());
                color.setBackgroundResource(prescription.getImageColor());
                if (bottomSheetMenu.isSheetShowing()) {
                    bottomSheetMenu.dismissSheet();
                }
                return true;
            }
        });
        menuSheetView.inflateMenu(R.menu.medicine_color);
        bottomSheetMenu.showWithSheetView(menuSheetView);
    }

    /**
     * Checks fields in form order and stops at the first empty one, so only one toast shows;
     * whitespace-only text counts as empty. Picker fields are checked through their labels, not
     * the model.
     */
    private boolean isValid() {
        if (etMedication.getText().toString().trim().length() == 0) {
            showToast("Please enter medication");
            return false;
        } else if (etDosage.getText().toString().trim().length() == 0) {
            showToast("Please select dosage");
            return false;
        } else if (etFrequency.getText().toString().trim().length() == 0) {
            showToast("Please select frequency");
            return false;
        } else if (etDuration.getText().toString().trim().length() == 0) {
            showToast("Please select duration");
            return false;
        } else if (etRemarks.getText().toString().trim().length() == 0) {
            showToast("Please select remarks");
            return false;
        }
        return true;
    }

    void showToast(String msg) {
        Toast.makeText(PrescriptionActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The delete menu is inflated only in edit mode; add mode keeps the superclass menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isInEditMode) {
            getMenuInflater().inflate(R.menu.activity_prescription, menu);
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Home in add mode with changes asks before leaving; otherwise it finishes. Delete opens a
     * confirmation. Except for the dialog case, both paths still reach the superclass call.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                if (!isInEditMode && dataModified) {
                    showChangesLostDialog();
                    return true;
                } else {
                    finish();
                }
                break;
            case R.id.delete_perscription:
                confirmDelete();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Yes marks the in-memory prescription deleted and sends it to the server; local cleanup waits
     * for the server's reply.
     */
    private void confirmDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_delete_black_24dp);
        builder.setTitle(R.string.delete);
        builder.setMessage(getString(R.string.confirm_delete_alert_dialog));
        builder.setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Deletion goes through the submit endpoint; the deleted flag on the body is what
                // sets it apart from a save.
                prescription.setDeleted(true);
                deletePrescriptionFromServer(prescription);
            }
        });
        builder.setNegativeButton(getString(android.R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Yes finishes without saving; No only dismisses the dialog and stays on the form.
     */
    private void showChangesLostDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_info_black_24dp);
        builder.setTitle(R.string.confirm);
        builder.setMessage(getString(R.string.data_lost_alert_dialog));
        builder.setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                PrescriptionActivity.this.finish();
            }
        });
        builder.setNegativeButton(getString(android.R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Deletes local rows by server id; a positive count from the helper counts as success and
     * chooses the toast.
     */
    private void deletePrescription() {
        boolean deleted = ApplicationEx.getInstance().getDatabaseHelper().deletePrescription(prescription.getServerId()) > 0;
        if (deleted) {
            Toast.makeText(PrescriptionActivity.this, "Prescription deleted successfully", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(PrescriptionActivity.this, "Failed to delete prescription", Toast.LENGTH_SHORT).show();
        }
    }

    private void deletePrescriptionFromServer(PrescriptionDetails prescriptionDetails) {
        retrofitInterfaceService.submitPrescription(prescriptionDetails).enqueue(deletePrescriptionCallBack);
    }

    /**
     * Any 200 counts as success, even without a body. Stored alarms and reminders are then
     * cleared, followed by the prescription row. allowFinish runs after a response of either kind.
     */
    private Callback<PrescriptionDetails> deletePrescriptionCallBack = new Callback<PrescriptionDetails>() {
        @Override
        public void onResponse(Call<PrescriptionDetails> call, Response<PrescriptionDetails> response) {
            hideProgressDialog();
            if (response.code() == 200) {
                clearStoredReminders();
                deletePrescription();
            } else {
                showMsg("Some error occurred.");
            }
            allowFinish();
        }

        @Override
        public void onFailure(Call<PrescriptionDetails> call, Throwable t) {
            hideProgressDialog();
            showMsg("No Internet Connection. Please try later.");
        }
    };

    /**
     * Cancels the alarms of this prescription's stored reminders, then deletes them. Reminders are
     * read before they are deleted, because their ids are the PendingIntent request codes needed
     * to cancel the alarms.
     */
    private void clearStoredReminders() {
        List<Reminders> reminders = ApplicationEx.getInstance().getDatabaseHelper().getPillRemindersByPrescriptionId(prescription.getServerId());
        for (Reminders reminder : reminders) {
            cancelAlarmManager(PrescriptionActivity.this, (int) reminder.getId());
        }
        ApplicationEx.getInstance().getDatabaseHelper().deleteAllPillReminders(prescription.getServerId());
    }

    /**
     * Shows a progress dialog, which both submit callbacks hide.
     */
    void submitPrescription(PrescriptionDetails prescription) {
        showProgressDialog("Please wait...");
        retrofitInterfaceService.submitPrescription(prescription).enqueue(submitPrescriptionCallBack);
    }

    /**
     * On success, the server's copy is stored under the local id, and old reminders and alarms are
     * cleared. The returned reminders are then stored, and alarms are rescheduled.
     */
    private Callback<PrescriptionDetails> submitPrescriptionCallBack = new Callback<PrescriptionDetails>() {
        @Override
        public void onResponse(Call<PrescriptionDetails> call, Response<PrescriptionDetails> response) {
            hideProgressDialog();
            if (response.code() == 200 && response.body() != null) {
                PrescriptionDetails prescriptionDetail = response.body();
                // Without the local id, the reply would not be tied to the row written by the save
                // handler.
                prescriptionDetail.setId(localPrescriptionId);
                ApplicationEx.getInstance().getDatabaseHelper().upsertPrescription(prescriptionDetail);
                // The previously stored reminders are cleared before the returned set is stored.
                clearStoredReminders();
                // For an inactive prescription, each returned reminder is stored with
                // hasNextReminder false and its alarm cancelled, so setAlarm never schedules it.
                for (Reminders reminders : prescriptionDetail.getReminders()) {
                    if (!prescriptionDetail.isActive()) {
                        reminders.setHasNextReminder(false);
                        cancelAlarmManager(PrescriptionActivity.this, (int) reminders.getId());
                    }
                    ApplicationEx.getInstance().getDatabaseHelper().upsertPillReminder(reminders);
                }
                // Alarms are set only when the pill-reminder notification setting allows them.
                // Every active reminder in the database is rescheduled, not just this
                // prescription's. Repeating a call with the same request code replaces an alarm
                // rather than duplicating it.
                boolean isAllowed = ApplicationEx.getInstance().getDatabaseHelper().getNotificationSetting(NotificationType.PILL_REMINDER).isAllowed();
                if (isAllowed) {
                    List<Reminders> reminders = ApplicationEx.getInstance().getDatabaseHelper().getAllActivePillReminders();
                    for (Reminders reminder : reminders) {
                        // Only future times are scheduled; for example, a reminder whose next time
                        // passed a minute ago gets no alarm.
                        if (reminder.getNextReminderOn().getTime() > System.currentTimeMillis()) {
                            setAlarm(reminder);
                        }
                    }
                }
            } else {
                showMsg("Some error occurred.");
            }
            allowFinish();
        }

        @Override
        public void onFailure(Call<PrescriptionDetails> call, Throwable t) {
            hideProgressDialog();
            showMsg("No Internet Connection. Please try later.");
        }
    };

    /**
     * One-shot wake-up alarm at nextReminderOn, using the reminder id as the request code so
     * cancelAlarmManager can rebuild a matching PendingIntent. The reminder travels as JSON under
     * "pill_reminder". Reminders that are taken, or that have no next reminder, get no alarm.
     */
    void setAlarm(Reminders reminder) {
        AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(this, MedicineAlarmReceiver.class);
        alarmIntent.putExtra("pill_reminder", new Gson().toJson(reminder));
        PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(this, (int) reminder.getId(), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (!reminder.isTaken()) {
            if (reminder.isHasNextReminder()) {
                alarmMgr.set(AlarmManager.RTC_WAKEUP, reminder.getNextReminderOn().getTime(), alarmPendingIntent);
            }
        }
    }

    /**
     * PendingIntent matching ignores extras, so this intent without the JSON extra still matches
     * the alarm setAlarm created with the same request code.
     */
    private void cancelAlarmManager(Context context, int reminderId) {
        Intent alarmIntent = new Intent(context, MedicineAlarmReceiver.class);
        PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context, reminderId, alarmIntent, 0);
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmMgr.cancel(alarmPendingIntent);
    }

    /**
     * Same rule as the home button: only an unsaved new entry asks before leaving.
     */
    @Override
    public void onBackPressed() {
        if (!isInEditMode && dataModified) {
            showChangesLostDialog();
        } else {
            super.onBackPressed();
        }
    }
}
