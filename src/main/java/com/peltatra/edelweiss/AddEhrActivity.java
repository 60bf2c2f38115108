/*
 * Adds a new health record or edits an existing one, together with its attached images and PDFs,
 * and keeps a local database copy in step with the server. Edit mode is chosen when the intent
 * carries a JSON record under "ehr_key"; otherwise the record category comes from the "position"
 * extra. The category decides which input fields are shown and which are required. Submitting a
 * new record uploads the files first, then posts the record, then posts file entries that point at
 * its new id. Submitting an edit updates the record first, then uploads only the images added in
 * this session, links them, and deletes server files the user removed. Every network failure ends
 * in hideWithMessage, which re-enables the submit button.
 */
package com.peltatra.edelweiss;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.commons.MenuSheetView;
import com.google.gson.Gson;
import com.peltatra.edelweiss.adapters.AdapterEhrHorizontal;
import com.peltatra.edelweiss.models.CustomImage;
import com.peltatra.edelweiss.models.Ehr;
import com.peltatra.edelweiss.models.EhrCategory;
import com.peltatra.edelweiss.models.FileEhr;
import com.peltatra.edelweiss.models.FileType;
import com.peltatra.edelweiss.models.ImageResponse;
import com.peltatra.edelweiss.models.InsuranceType;
import com.peltatra.edelweiss.models.OnImageRemovedListener;
import com.peltatra.edelweiss.network.RetrofitInterfaceService;
import com.peltatra.edelweiss.utils.CommonActivityAttachment;
import com.peltatra.edelweiss.utils.CommonUtils;
import com.peltatra.edelweiss.utils.DateUtils;
import com.peltatra.edelweiss.utils.ImageHelper;
import com.peltatra.edelweiss.utils.InternetUtils;
import com.peltatra.edelweiss.utils.RetrofitManager;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The image adapter reports removals through onImageRemoved, and the reference radio group reports
 * changes through onCheckedChanged.
 */
public class AddEhrActivity extends CommonActivityAttachment implements OnImageRemovedListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Hosts the grid menu sheet that offers camera, gallery and PDF as sources for a new
     * attachment.
     */
    protected BottomSheetLayout bottomSheetLayout;
    private TextView textViewFile, textViewEhrDate, tvPolicyDate, tvExpireDate;
    private TextInputEditText textInputEditTextReportSubject, textInputEditTextReason, textInputEditTextNoOfDays, textInputEditTextTestName, textInputEditTextLabName, textInputEditTextDoctorName, textInputEditTextCompany, textInputEditTextSum, textInputEditTextPremium, textInputEditTextRemark;
    private TextInputLayout textInputLayoutReportSubject, textInputLayoutReason, textInputLayoutNoOfDays, textInputLayoutTestName, textInputLayoutLabName, textInputLayoutDoctorName, textInputLayoutCompany, textInputLayoutSum, textInputLayoutPremium;
    private RadioGroup radioGroupReference, radioGroupInsurance;
    private Button buttonUploadEhr;
    private RetrofitInterfaceService retrofitInterfaceService;
    private RecyclerView horizontal_recycler_view;
    private TextView textViewReferenceLabel;
    /**
     * Holds the ordinal of an EhrCategory value. It is set once by setSpecificLayouts and then
     * steers layout, validation, prefill and the model's record type.
     */
    private int ehrType;
    /**
     * ehrDate starts at today. policyDate and expireDate stay null until the user picks a date or
     * prefillData fills them, and isValid uses that null to detect an unset date.
     */
    private Calendar ehrDate, policyDate, expireDate;
    /**
     * In edit mode ehr and previousEhr refer to the same object, because setModelValues reuses
     * previousEhr, so its server id and local id carry over to the update.
     */
    private Ehr ehr, previousEhr;
    private boolean isEditMode;
    /**
     * customImages backs the adapter and holds every item on screen. newlyAddedImages is filled
     * only in edit mode and is the only list uploaded on update.
     */
    private List<CustomImage> customImages, newlyAddedImages;
    /**
     * previousFileEhr keeps the server files in the order they are shown. newFileEhrs is built
     * from the upload response. fileEhrsToDelete collects the server files the user removed in
     * edit mode.
     */
    private List<FileEhr> previousFileEhr, newFileEhrs, fileEhrsToDelete;
    private AdapterEhrHorizontal horizontalAdapter;
    private LinearLayoutManager layoutManager;
    private LinearLayout layoutInsurance;

    private View.OnClickListener clkDate = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Opens the record-date picker, which is capped at today.
            openDatePickerBox();
        }
    };

    private View.OnClickListener dateViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == tvPolicyDate.getId()) {
                // Each tap opens the picker on the current date rather than the earlier choice.
                // The field is set only when a date is picked, so a cancelled dialog keeps the
                // earlier value.
                showDatePicker(Calendar.getInstance(), tvPolicyDate);
            } else if (v.getId() == tvExpireDate.getId()) {
                showDatePicker(Calendar.getInstance(), tvExpireDate);
            }
        }
    };

    private View.OnClickListener clkAddFile = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The keypad is hidden first so it does not cover the bottom sheet.
            hideKeypad();
            showMenuSheet(MenuSheetView.MenuType.GRID);
        }
    };

    /**
     * The button is disabled first so a second tap cannot start a parallel submission. Every early
     * exit re-enables it. In edit mode the upload of newly added images starts only after the
     * record update succeeds.
     */
    private View.OnClickListener clkUpload = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                buttonUploadEhr.setEnabled(false);

                if (!isValid()) {
                    buttonUploadEhr.setEnabled(true);
                    return;
                }
                if (InternetUtils.getInstance(getApplicationContext()).available()) {
                    setModelValues();
                    // A new record with attachments uploads the files first, and the record is
                    // posted from the upload callback. A new record without attachments asks for
                    // confirmation before it is posted on its own.
                    if (!isEditMode) {
                        if (customImages.size() > 0) {
                            // The progress dialog stays open through the whole upload, post and
                            // link chain until a success or failure callback closes it.
                            showProgressDialog("Uploading Records...");
                            uploadMultipleFiles(customImages, FileType.EhrFiles.ordinal());
                        } else {
                            // The button stays disabled here; the alert's cancel handler
                            // re-enables it.
                            showNoAttachmentAlert();
                        }
                    } else {
                        try {
                            updateEhr();
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                } else {
                    // Only the no-connection exit re-enables the button here; the network paths
                    // re-enable it through hideWithMessage.
                    buttonUploadEhr.setEnabled(true);
                    showMsg("No Internet Connection. Please try later.");
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
    };

    /**
     * Handles the post of a new record. Only HTTP 200 counts as success. The id returned by the
     * server is copied onto the local model, which is stored before the file entries are linked to
     * that id.
     */
    private retrofit2.Callback<com.peltatra.edelweiss.models.Ehr> postEhrCallBack = new retrofit2.Callback<Ehr>() {
        @Override
        public void onResponse(Call<Ehr> call, Response<Ehr> response) {
            if (response.code() == 200) {
                Ehr newEhr = response.body();
                ehr.setEhrId(newEhr.getEhrId());
                ApplicationEx.getInstance().getDatabaseHelper().upsertEhr(ehr);
                // On the path without attachments newFileEhrs is still null, so postFileEhr goes
                // straight to finishing.
                postFileEhr(newEhr.getEhrId());
            } else {
                hideWithMessage("Some error occurred.");
            }
        }

        @Override
        public void onFailure(Call<Ehr> call, Throwable t) {
            hideWithMessage("No Internet Connection. Please try later.");
        }
    };

    private retrofit2.Callback<com.peltatra.edelweiss.models.Ehr> updateEhrCallback = new retrofit2.Callback<Ehr>() {
        @Override
        public void onResponse(Call<Ehr> call, Response<Ehr> response) {
            // The update accepts both 200 and 201, whereas the post of a new record accepts only
            // 200.
            if (response.code() != 200 && response.code() != 201) {
                hideWithMessage("Some error occurred.");
            } else {
                Ehr ehr2 = response.body();
                ehr.setEhrId(ehr2.getEhrId());
                // The server copy carries local id 0 (it is posted before it is stored), so the
                // record's own row is found by its server id.
                for (Ehr stored : ApplicationEx.getInstance().getDatabaseHelper().getEhrDataByType(ehr.getRecordType()))
                    if (stored.getEhrId() == ehr.getEhrId())
                        ehr.setId(stored.getId());
                // The record row is stored before the file upload, so a later upload failure still
                // leaves the updated fields saved locally.
                ApplicationEx.getInstance().getDatabaseHelper().upsertEhr(ehr);
                // An empty newlyAddedImages list skips the upload and goes straight to linking and
                // deleting.
                uploadMultipleFiles(newlyAddedImages, FileType.EhrFiles.ordinal());
            }
        }

        @Override
        public void onFailure(Call<Ehr> call, Throwable t) {
            hideWithMessage("Some error occurred.");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFlagSecure();
        setContentView(R.layout.activity_add_ehr);
        setMaterialDesign();
        setMatBack();

        // Edit mode depends only on the presence of the "ehr_key" extra.
        isEditMode = getIntent().hasExtra("ehr_key");
        // previousEhr must be parsed before initViews, because setSpecificLayouts reads its record
        // type.
        if (isEditMode)
            initPreviousEhr(getIntent().getStringExtra("ehr_key"));
        initViews();
        // Prefill runs after initViews, because it needs the views, the image list, the adapter
        // and the category.
        if (isEditMode)
            prefillData();
    }

    private void initPreviousEhr(String string) {
        // Gson builds the record from the JSON string passed in the intent.
        previousEhr = new Gson().fromJson(string, Ehr.class);
    }

    private void prefillData() {
        textInputEditTextReportSubject.setText(previousEhr.getReportSubject());
        textInputEditTextReason.setText(previousEhr.getReason());
        textInputEditTextRemark.setText(previousEhr.getRemark());
        // A stored day count of 0 is shown as "0" rather than as an empty field.
        textInputEditTextNoOfDays.setText(String.valueOf(previousEhr.getNoOfDays()));
        textInputEditTextTestName.setText(previousEhr.getTestName());
        textInputEditTextLabName.setText(previousEhr.getLabName());
        textInputEditTextDoctorName.setText(previousEhr.getDoctorName());
        textViewEhrDate.setText(DateUtils.getInstance(this).getDisplayDate(previousEhr.getDate()));
        if (ehrType == EhrCategory.Insurance.ordinal()) {
            textInputEditTextCompany.setText(previousEhr.getCompanyName());
            // The int cast drops any fraction; for example a premium of 1200.75 is shown as
            // "1200", and saving without editing stores 1200.
            textInputEditTextPremium.setText(String.valueOf((int) previousEhr.getPremium()));
            textInputEditTextSum.setText(String.valueOf((int) previousEhr.getSumInsured()));
            tvPolicyDate.setText(DateUtils.getInstance(this).getDisplayDate(previousEhr.getPolicyDate()));
            tvExpireDate.setText(DateUtils.getInstance(this).getDisplayDate(previousEhr.getExpireDate()));
            // Both calendars are rebuilt from the stored dates so that isValid sees them as set
            // without the user picking again.
            Calendar cal = Calendar.getInstance();
            cal.setTime(previousEhr.getPolicyDate());
            policyDate = cal;
            Calendar expireCal = Calendar.getInstance();
            expireCal.setTime(previousEhr.getExpireDate());
            expireDate = expireCal;

            // Any type other than GeneralInsurance selects the life insurance button.
            if (previousEhr.getInsuranceType() == InsuranceType.GeneralInsurance)
                radioGroupInsurance.check(R.id.rb_insurance_type_general);
            else
                radioGroupInsurance.check(R.id.rb_insurance_type_life);
        }

        // A stored reference of 0 means self; any other value selects the doctor button. Calling
        // check() fires onCheckedChanged, which shows or hides the doctor name field.
        if (previousEhr.getReference() == 0)
            radioGroupReference.check(R.id.rb_reference_self);
        else
            radioGroupReference.check(R.id.rb_reference_doctor);
        // The submit button shows the update label in edit mode.
        buttonUploadEhr.setText(R.string.update_ehr);
        // The record date text set above is overwritten by setEhrDate with the underlined form,
        // and the calendar is synced so a save without changes keeps the date.
        ehrDate.setTime(previousEhr.getDate());
        setEhrDate();
        prefillImages();
    }

    private void prefillImages() {
        // The local database is read by server record id, so the order of this list sets the order
        // of the server items on screen.
        previousFileEhr = ApplicationEx.getInstance().getDatabaseHelper().getFileEhrsById(previousEhr.getEhrId());
        for (FileEhr fileEhr : previousFileEhr) {
            // Server files are shown through the same adapter as local images by prefixing their
            // stored path, its backslashes turned into slashes, with the records host, and they
            // are marked as edit-mode items.
            CustomImage customImage = new CustomImage(System.getProperty("base_server_url", "https://records.example") + fileEhr.getFilePath().replaceAll("\\\\", "/"), "", true, false);
            // The edit-mode flag on an image marks it as a server file; onImageRemoved counts
            // these flags to find the matching previousFileEhr entry.
            customImage.setEditMode(true);
            customImages.add(customImage);
        }
        horizontalAdapter.notifyDataSetChanged();
    }

    /**
     * Looks up the views, creates the lists and the adapter, and wires the listeners.
     * setSpecificLayouts runs last because it needs the views, and the lists must exist before
     * prefillImages adds to them.
     */
    private void initViews() {
        layoutInsurance = (LinearLayout) findViewById(R.id.layout_insurance);
        buttonUploadEhr = (Button) findViewById(R.id.btn_ehr_upload);

        textInputLayoutReason = (TextInputLayout) findViewById(R.id.text_input_layout_reason);
        textInputLayoutNoOfDays = (TextInputLayout) findViewById(R.id.text_input_layout_no_of_days);
        textInputLayoutTestName = (TextInputLayout) findViewById(R.id.text_input_layout_test_name);
        textInputLayoutLabName = (TextInputLayout) findViewById(R.id.text_input_layout_lab_name);
        textInputLayoutDoctorName = (TextInputLayout) findViewById(R.id.text_input_layout_doctors_name);
        textInputLayoutReportSubject = (TextInputLayout) findViewById(R.id.text_input_layout_report_subject);
        textInputLayoutCompany = (TextInputLayout) findViewById(R.id.text_input_layout_company);
        textInputLayoutSum = (TextInputLayout) findViewById(R.id.text_input_layout_sum);
        textInputLayoutPremium = (TextInputLayout) findViewById(R.id.text_input_layout_premium);

        textInputEditTextReason = (TextInputEditText) findViewById(R.id.text_input_edittext_reason);
        textInputEditTextRemark = (TextInputEditText) findViewById(R.id.text_input_edittext_remark);
        textInputEditTextNoOfDays = (TextInputEditText) findViewById(R.id.text_input_edittext_no_of_days);
        textInputEditTextTestName = (TextInputEditText) findViewById(R.id.text_input_edittext_test_name);
        textInputEditTextLabName = (TextInputEditText) findViewById(R.id.text_input_edittext_lab_name);
        textInputEditTextDoctorName = (TextInputEditText) findViewById(R.id.text_input_edittext_doctors_name);
        textInputEditTextReportSubject = (TextInputEditText) findViewById(R.id.text_input_edittext_report_subject);
        textViewEhrDate = (TextView) findViewById(R.id.textview_add_ehr_date);
        textInputEditTextCompany = (TextInputEditText) findViewById(R.id.text_input_company);
        textInputEditTextSum = (TextInputEditText) findViewById(R.id.text_input_edittext_sum);
        textInputEditTextPremium = (TextInputEditText) findViewById(R.id.text_input_edittext_premium);
        textViewReferenceLabel = (TextView) findViewById(R.id.reference_label);
        tvPolicyDate = (TextView) findViewById(R.id.textview_policy_date);
        tvExpireDate = (TextView) findViewById(R.id.textview_expire_date);

        radioGroupReference = (RadioGroup) findViewById(R.id.rg_reference);
        radioGroupInsurance = (RadioGroup) findViewById(R.id.rg_insurance_type);

        disableMenu(textInputEditTextReason);
        disableMenu(textInputEditTextRemark);
        disableMenu(textInputEditTextNoOfDays);
        disableMenu(textInputEditTextTestName);
        disableMenu(textInputEditTextLabName);
        disableMenu(textInputEditTextDoctorName);
        disableMenu(textInputEditTextReportSubject);
        disableMenu(textInputEditTextCompany);
        disableMenu(textInputEditTextSum);
        disableMenu(textInputEditTextPremium);
        textViewEhrDate.setOnClickListener(clkDate);
        tvPolicyDate.setOnClickListener(dateViewClick);
        tvExpireDate.setOnClickListener(dateViewClick);

        // A new record defaults to today's date.
        ehrDate = Calendar.getInstance();
        textViewFile = (TextView) findViewById(R.id.textview_add_files);
        customImages = new ArrayList<>();
        newlyAddedImages = new ArrayList<>();
        fileEhrsToDelete = new ArrayList<>();

        bottomSheetLayout = (BottomSheetLayout) findViewById(R.id.bottomsheet_ehr);
        bottomSheetLayout.setPeekOnDismiss(true);

        retrofitInterfaceService = RetrofitManager.getInstance().getRetrofitInterfaceService();
        buttonUploadEhr.setOnClickListener(clkUpload);
        textViewFile.setOnClickListener(clkAddFile);
        horizontal_recycler_view = (RecyclerView) findViewById(R.id.ehr_horizontal_recycler_view);
        // The adapter shares the customImages list itself, so every change to that list is
        // followed by a notify call to refresh the view.
        horizontalAdapter = new AdapterEhrHorizontal(AddEhrActivity.this, customImages);
        horizontalAdapter.addOnImageRemovedListener(this);
        layoutManager = new LinearLayoutManager(AddEhrActivity.this, LinearLayoutManager.HORIZONTAL, false);
        horizontal_recycler_view.setLayoutManager(layoutManager);
        horizontal_recycler_view.setAdapter(horizontalAdapter);
        // This listener is set before prefillData, so the prefilled reference also sets the doctor
        // field's visibility.
        radioGroupReference.setOnCheckedChangeListener(this);
        setSpecificLayouts();
        setEhrDate();
        // The button starts enabled; it is disabled only during compression and submission.
        buttonUploadEhr.setEnabled(true);
    }

    /**
     * Opens a picker starting on the calendar's date. When a date is set, the same calendar is
     * mutated and stored into policyDate or expireDate by comparing the target view's identity.
     */
    private void showDatePicker(final Calendar calendar, final TextView textView) {
        int date = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                if (textView == tvPolicyDate)
                    policyDate = calendar;
                else if (textView == tvExpireDate)
                    expireDate = calendar;
                // The chosen date is shown underlined, like the record date.
                textView.setText(CommonUtils.getUnderlinedSpan(DateUtils.getInstance(AddEhrActivity.this).getDisplayDate(calendar.getTime())));
            }
        }, year, month, date);
        dialog.show();
    }

    private void openDatePickerBox() {
        int date = ehrDate.get(Calendar.DAY_OF_MONTH);
        int month = ehrDate.get(Calendar.MONTH);
        int year = ehrDate.get(Calendar.YEAR);
        DatePickerDialog dateDialog = new DatePickerDialog(AddEhrActivity.this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                ehrDate.set(Calendar.YEAR, year);
                ehrDate.set(Calendar.MONTH, month);
                ehrDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                setEhrDate();
            }
        }, year, month, date);
        // The record date cannot be later than the current moment.
        dateDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
        dateDialog.show();
    }

    /**
     * Redraws the record date from ehrDate; it is called after every change to that calendar.
     */
    private void setEhrDate() {
        textViewEhrDate.setText(CommonUtils.getUnderlinedSpan(DateUtils.getInstance(this).getDisplayDate(ehrDate.getTime())));
    }

    /**
     * A single image is placed at the front of the list. In edit mode it is also queued in
     * newlyAddedImages, because only that list is uploaded on update.
     */
    public void addCustomImage(CustomImage customImage) {
        if (isEditMode)
            newlyAddedImages.add(customImage);
        // Inserting at index 0 keeps server files in their relative order, which onImageRemoved's
        // counting relies on.
        customImages.add(0, customImage);
        updatePosition(1);
        try {
            compressImagesInBackground();
        } catch (Exception e) {
            buttonUploadEhr.setEnabled(true);
            throw new RuntimeException(e);
        }
    }

    /**
     * A batch is appended at the end, after any server files already shown.
     */
    public void addCustomImages(ArrayList<CustomImage> customImages) {
        if (isEditMode)
            newlyAddedImages.addAll(customImages);
        this.customImages.addAll(customImages);
        updatePosition(customImages.size());
        try {
            compressImagesInBackground();
        } catch (Exception e) {
            buttonUploadEhr.setEnabled(true);
            throw new RuntimeException(e);
        }
    }

    /**
     * Disables submit until every not-yet-compressed image has been compressed on a background
     * thread, so an upload never reads an uncompressed path.
     */
    private void compressImagesInBackground() {
        buttonUploadEhr.setEnabled(false);
        // The loop iterates a copy of the list, so adding or removing images during compression
        // does not disturb it. The image objects themselves are shared, so the new paths reach the
        // live list.
        final List<CustomImage> snapshot = new ArrayList<>(customImages);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                for (CustomImage customImage : snapshot) {
                    if (!customImage.isCompressed()) {
                        // The path is replaced by the compressed file's path, so later multipart
                        // parts read the compressed copy. A failed compression keeps the original.
                        String compressedPath = ImageHelper.compressImage(AddEhrActivity.this, Uri.fromFile(new File(customImage.getPath())));
                        if (compressedPath != null)
                            customImage.setPath(compressedPath);
                        // The image is marked compressed even when compression returned null, so
                        // it is not tried again and keeps its original path.
                        customImage.setLoading(false);
                        customImage.setCompressed(true);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The loading flags changed off the UI thread, so the whole list is refreshed here
                // on the UI thread.
                horizontalAdapter.notifyDataSetChanged();
                buttonUploadEhr.setEnabled(true);
            }
        }.execute();
    }

    private void updatePosition(int count) {
        // The insertion is announced at position 0 and the first count rows are refreshed; the
        // list then scrolls back to its start.
        horizontalAdapter.notifyItemInserted(0);
        horizontalAdapter.notifyItemRangeChanged(0, count);
        layoutManager.scrollToPosition(0);
    }

    /**
     * Reads the category from the intent or from the stored record, then hides the fields that the
     * category does not use and sets the screen title to the enum name. Only Insurance shows the
     * insurance block.
     */
    private void setSpecificLayouts() {

        Intent intent = getIntent();
        // For a new record the category is the "position" extra; in edit mode the stored record
        // type always wins.
        if (!isEditMode && intent.hasExtra("position"))
            ehrType = getIntent().getExtras().getInt("position", -1);
        if (isEditMode)
            ehrType = previousEhr.getRecordType();

        // Fields that a case does not hide stay visible; for example Prescriptions keeps the
        // reason, days and doctor fields.
        switch (EhrCategory.values()[ehrType]) {

            case Pathology:
                setTitleForNavigation(EhrCategory.Pathology.name());
                textInputLayoutNoOfDays.setVisibility(View.GONE);
                break;

            case Scan:
                setTitleForNavigation(EhrCategory.Scan.name());
                textInputLayoutNoOfDays.setVisibility(View.GONE);
                break;

            case Diet:
                textInputLayoutLabName.setVisibility(View.GONE);
                textInputLayoutTestName.setVisibility(View.GONE);
                textInputLayoutDoctorName.setVisibility(View.GONE);
                textInputLayoutReason.setVisibility(View.GONE);
                textViewReferenceLabel.setVisibility(View.GONE);
                radioGroupReference.setVisibility(View.GONE);
                setTitleForNavigation(EhrCategory.Diet.name());
                break;

            case Recommendation:
                textInputLayoutNoOfDays.setVisibility(View.GONE);
                setTitleForNavigation(EhrCategory.Recommendation.name());
                break;

            case Prescriptions:
                textInputLayoutLabName.setVisibility(View.GONE);
                textInputLayoutTestName.setVisibility(View.GONE);
                setTitleForNavigation(EhrCategory.Prescriptions.name());
                break;

            case XRay:
                setTitleForNavigation(EhrCategory.XRay.name());
                textInputLayoutNoOfDays.setVisibility(View.GONE);
                break;

            case ECG:
                setTitleForNavigation(EhrCategory.ECG.name());
                textInputLayoutNoOfDays.setVisibility(View.GONE);
                break;

            case Other:
                textInputLayoutLabName.setVisibility(View.GONE);
                textInputLayoutTestName.setVisibility(View.GONE);
                textInputLayoutDoctorName.setVisibility(View.GONE);
                textInputLayoutReason.setVisibility(View.GONE);
                textViewReferenceLabel.setVisibility(View.GONE);
                radioGroupReference.setVisibility(View.GONE);
                textInputLayoutNoOfDays.setVisibility(View.GONE);
                setTitleForNavigation(EhrCategory.Other.name());
                break;

            case Insurance:
                textInputLayoutLabName.setVisibility(View.GONE);
                textInputLayoutTestName.setVisibility(View.GONE);
                textInputLayoutDoctorName.setVisibility(View.GONE);
                textInputLayoutReason.setVisibility(View.GONE);
                textViewReferenceLabel.setVisibility(View.GONE);
                radioGroupReference.setVisibility(View.GONE);
                textInputLayoutNoOfDays.setVisibility(View.GONE);
                layoutInsurance.setVisibility(View.VISIBLE);
                setTitleForNavigation(EhrCategory.Insurance.name());
                break;

            case Mri:
                setTitleForNavigation(EhrCategory.Mri.name());
                textInputLayoutNoOfDays.setVisibility(View.GONE);
                break;

            case Pet:
                setTitleForNavigation(EhrCategory.Pet.name());
                textInputLayoutNoOfDays.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Capture and gallery picking are handed to the base activity with this activity as the
     * target.
     */
    private void captureImage() {
        takePicture(this);
    }

    private void chooseImage() {
        pickImage(this, true);
    }

    private void choosePDF() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Several PDFs may be picked at once.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setType("application/pdf");
        // The picker is started with request code 101; onActivityResult passes every result to the
        // base class.
        startActivityForResult(Intent.createChooser(intent, "Select File"), 101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This override only delegates, so all picker and camera results are handled by the base
        // class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showMenuSheet(MenuSheetView.MenuType menuType) {
        MenuSheetView menuSheetView =
                new MenuSheetView(this, menuType, "Choose", new MenuSheetView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The sheet is dismissed before the chosen action starts, so it does not
                        // stay over the camera or picker.
                        if (bottomSheetLayout.isSheetShowing()) {
                            bottomSheetLayout.dismissSheet();
                        }
                        switch (item.getItemId()) {
                            case R.id.ehr_overflow_camera:
                                captureImage();
                                break;
                            case R.id.ehr_overflow_gallery:
                                chooseImage();
                                break;
                            case R.id.ehr_overflow_document:
                                choosePDF();
                                break;
                        }
                        // Returning true marks the tap as handled for every item, including ids
                        // that are not matched.
                        return true;
                    }
                });
        // The menu items come from menu_ehr_file, and their ids must match the three cases above.
        menuSheetView.inflateMenu(R.menu.menu_ehr_file);
        bottomSheetLayout.showWithSheetView(menuSheetView);
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, so at most one error is
     * shown each time. The report subject is required for every category; the rest depend on
     * ehrType.
     */
    private boolean isValid() {

        // Earlier errors are cleared first, so a field that is now valid loses its old message.
        textInputLayoutReportSubject.setErrorEnabled(false);
        textInputLayoutReason.setErrorEnabled(false);
        textInputLayoutNoOfDays.setErrorEnabled(false);
        textInputLayoutTestName.setErrorEnabled(false);
        textInputLayoutLabName.setErrorEnabled(false);
        textInputLayoutCompany.setErrorEnabled(false);
        textInputLayoutSum.setErrorEnabled(false);
        textInputLayoutPremium.setErrorEnabled(false);

        final boolean labName = textInputEditTextLabName.getText().toString().isEmpty();
        final boolean testName = textInputEditTextTestName.getText().toString().isEmpty();
        final boolean reason = textInputEditTextReason.getText().toString().isEmpty();
        final boolean noOfDays = textInputEditTextNoOfDays.getText().toString().isEmpty();
        final boolean company = textInputEditTextCompany.getText().toString().isEmpty();
        final boolean sum = textInputEditTextSum.getText().toString().isEmpty();
        final boolean premium = textInputEditTextPremium.getText().toString().isEmpty();
        // More than three characters fails the check; for example "999" passes and "1000" fails.
        // It is checked only for Prescriptions and Diet.
        final boolean thresholdExceed = textInputEditTextNoOfDays.getText().length() > 3;

        if (textInputEditTextReportSubject.getText().toString().isEmpty()) {
            textInputLayoutReportSubject.setErrorEnabled(true);
            textInputLayoutReportSubject.setError("Enter report subject");
            return false;
        }

        // These seven categories require the test name, lab name and reason, in that order; the
        // doctor name is never required.
        if (ehrType == EhrCategory.Pathology.ordinal() || ehrType == EhrCategory.Scan.ordinal() || ehrType == EhrCategory.XRay.ordinal() ||
                ehrType == EhrCategory.ECG.ordinal() || ehrType == EhrCategory.Mri.ordinal() || ehrType == EhrCategory.Pet.ordinal() ||
                ehrType == EhrCategory.Recommendation.ordinal()) {

            if (testName) {
                textInputLayoutTestName.setErrorEnabled(true);
                textInputLayoutTestName.setError("Enter test name");
                return false;
            }

            if (labName) {
                textInputLayoutLabName.setErrorEnabled(true);
                textInputLayoutLabName.setError("Enter lab name");
                return false;
            }
            if (reason) {
                textInputLayoutReason.setErrorEnabled(true);
                textInputLayoutReason.setError("Enter reason");
                return false;
            }

        } else if (ehrType == EhrCategory.Prescriptions.ordinal()) {

            if (reason) {
                textInputLayoutReason.setErrorEnabled(true);
                textInputLayoutReason.setError("Enter reason");
                return false;
            }
            if (noOfDays) {
                textInputLayoutNoOfDays.setErrorEnabled(true);
                textInputLayoutNoOfDays.setError("Enter number of days");
                return false;
            }
            if (thresholdExceed) {
                textInputLayoutNoOfDays.setErrorEnabled(true);
                textInputLayoutNoOfDays.setError("Enter days upto three digits");
                return false;
            }
        } else if (ehrType == EhrCategory.Diet.ordinal()) {

            if (noOfDays) {
                textInputLayoutNoOfDays.setErrorEnabled(true);
                textInputLayoutNoOfDays.setError("Enter number of days");
                return false;
            }
            if (thresholdExceed) {
                textInputLayoutNoOfDays.setErrorEnabled(true);
                textInputLayoutNoOfDays.setError("Enter days upto three digits");
                return false;
            }
        } else if (ehrType == EhrCategory.Insurance.ordinal()) {
            // The insurance checks run in order: company, sum, premium, insurance type, policy
            // date, expire date. The date checks are the only ones that read the calendars rather
            // than the text fields.
            if (company) {
                textInputLayoutCompany.setErrorEnabled(true);
                textInputLayoutCompany.setError("Enter company name");
                return false;
            } else if (sum) {
                textInputLayoutSum.setErrorEnabled(true);
                textInputLayoutSum.setError("Enter sum of insurance");
                return false;
            } else if (premium) {
                textInputLayoutPremium.setErrorEnabled(true);
                textInputLayoutPremium.setError("Enter premium");
                return false;
            } else if (radioGroupInsurance.getCheckedRadioButtonId() == -1) {
                showMsg("Please select Insurance type");
                return false;
            } else if (policyDate == null) {
                showMsg("Please select Policy date");
                return false;
            } else if (expireDate == null) {
                showMsg("Please select Expire date");
                return false;
            }
        }
        return true;
    }

    /**
     * Sends the removed server files to the delete endpoint. On 200 their local rows are deleted
     * by record id and file name, the progress dialog closes, and the activity finishes.
     */
    private void deleteEhrFilesFromServer(final List<FileEhr> fileEhrsToDelete) {
        for (FileEhr fileEhr : fileEhrsToDelete) {
            // Stored paths use backslashes; they are turned into forward slashes before being
            // sent, the reverse of what postFileEhr does.
            fileEhr.setFilePath(fileEhr.getFilePath().replaceAll("\\\\", "/"));
        }

        retrofitInterfaceService.deleteEhrFiles(fileEhrsToDelete).enqueue(new retrofit2.Callback<List<FileEhr>>() {
            @Override
            public void onResponse(Call<List<FileEhr>> call, Response<List<FileEhr>> response) {
                if (response.code() == 200) {
                    for (FileEhr fileEhr : fileEhrsToDelete) {
                        ApplicationEx.getInstance().getDatabaseHelper().deleteFileEhr(fileEhr.getEhrId(), fileEhr.getFileName());
                    }
                    hideProgressDialog();
                    allowFinish();
                } else {
                    hideWithMessage("Some error occurred.");
                }
            }

            @Override
            public void onFailure(Call<List<FileEhr>> call, Throwable t) {
                hideWithMessage("No Internet Connection. Please try later.");
            }
        });
    }

    /**
     * Confirming posts the record with no files. Cancelling re-enables the button that clkUpload
     * disabled.
     */
    private void showNoAttachmentAlert() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setIcon(R.drawable.ic_info_black_24dp);
        dialogBuilder.setTitle(R.string.confirm);
        dialogBuilder.setMessage(getString(R.string.alert_no_attachment_ehr));
        dialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                submitEhr();
                dialog.dismiss();
            }
        });
        dialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                buttonUploadEhr.setEnabled(true);
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Posts a new record with no upload step before it. postEhrCallBack then links whatever
     * newFileEhrs holds, which is nothing on this path.
     */
    private void submitEhr() {
        showProgressDialog("Uploading Records...");
        retrofitInterfaceService.submitEhr(ehr).enqueue(postEhrCallBack);
    }

    /**
     * Sends the edited record. The rest of the edit chain (file upload, linking, deletion) starts
     * in updateEhrCallback.
     */
    private void updateEhr() {
        showProgressDialog("Updating Records...");
        try {
            retrofitInterfaceService.updateEhr(ehr).enqueue(updateEhrCallback);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Copies the form into ehr: a fresh model for a new record, or the loaded record in edit mode
     * so its ids are kept. All text is trimmed. Hidden fields are still read, so they are stored
     * as they stand, usually empty or 0.
     */
    private void setModelValues() {

        if (!isEditMode)
            ehr = new Ehr();
        else
            ehr = previousEhr;
        ehr.setFamilyId(Globals.familyMemberId);
        ehr.setRecordType(ehrType);
        ehr.setReportSubject(textInputEditTextReportSubject.getText().toString().trim());
        // Any checked id other than the self button, including no selection, stores 1. For example
        // a hidden group in the Diet category stores 1.
        ehr.setReference(radioGroupReference.getCheckedRadioButtonId() == R.id.rb_reference_self ? 0 : 1);
        ehr.setDoctorName(textInputEditTextDoctorName.getText().toString().trim());
        ehr.setRemark(textInputEditTextRemark.getText().toString().trim());
        ehr.setDate(ehrDate.getTime());
        ehr.setReason(textInputEditTextReason.getText().toString().trim());

        if (ehrType == EhrCategory.Insurance.ordinal()) {
            ehr.setCompanyName(textInputEditTextCompany.getText().toString().trim());
            try {
                // A parse failure sets both amounts to 0 and is rethrown as a RuntimeException,
                // which clkUpload rethrows as well.
                ehr.setSumInsured(Double.parseDouble(textInputEditTextSum.getText().toString().trim()));
                ehr.setPremium(Double.parseDouble(textInputEditTextPremium.getText().toString().trim()));
            } catch (Exception e) {
                ehr.setSumInsured(0);
                ehr.setPremium(0);
                throw new RuntimeException(e);
            }
            // isValid already requires both dates for Insurance; these fallbacks ensure getTime
            // never meets a null calendar.
            if (policyDate == null)
                policyDate = Calendar.getInstance();
            if (expireDate == null)
                expireDate = Calendar.getInstance();

            ehr.setPolicyDate(policyDate.getTime());
            ehr.setExpireDate(expireDate.getTime());
            // Any selection other than the general button is stored as LifeInsurance.
            ehr.setInsuranceType(radioGroupInsurance.getCheckedRadioButtonId() == R.id.rb_insurance_type_general ? InsuranceType.GeneralInsurance : InsuranceType.LifeInsurance);
        }

        try {
            // An empty field stores 0. Text that is not a number stores 0 and is then rethrown as
            // a RuntimeException.
            if (textInputEditTextNoOfDays.getText().length() > 0)
                ehr.setNoOfDays(Integer.parseInt(textInputEditTextNoOfDays.getText().toString().trim()));
            else
                ehr.setNoOfDays(Integer.parseInt("0"));
        } catch (NumberFormatException e) {
            ehr.setNoOfDays(0);
            throw new RuntimeException(e);
        }
        ehr.setTestName(textInputEditTextTestName.getText().toString().trim());
        ehr.setLabName(textInputEditTextLabName.getText().toString().trim());
        // The family id and CRN come from global state, which must be set before this screen
        // submits.
        ehr.setCrnID(Globals.profile.getCrnID());
        ehr.setSync(false);
    }

    /**
     * Links uploaded files to the record. Each new entry gets the record id and a path with
     * backslashes, and the entries are posted together; on 200 the returned entries are stored
     * locally. Pending deletions run next, and the activity finishes after them, or at once if
     * none are pending.
     */
    private void postFileEhr(final long ehrId) {
        // newFileEhrs is null when no upload happened in this session, for example a new record
        // confirmed without attachments.
        if (newFileEhrs != null && newFileEhrs.size() > 0) {
            for (FileEhr fileEhr : newFileEhrs) {
                fileEhr.setEhrId(ehrId);
                // Every forward slash becomes a backslash; for example "ehr/12/a.png" becomes
                // "ehr\12\a.png".
                fileEhr.setFilePath(fileEhr.getFilePath().replaceAll("/", "\\\\"));
            }
            retrofitInterfaceService.postFileEhr(newFileEhrs).enqueue(new retrofit2.Callback<List<FileEhr>>() {
                @Override
                public void onResponse(Call<List<FileEhr>> call, Response<List<FileEhr>> response) {
                    if (response.code() == 200) {
                        ApplicationEx.getInstance().getDatabaseHelper().upsertFileEhrs(response.body());
                        if (!isEditMode) {
                            hideProgressDialog();
                            allowFinish(getIntent());
                        }
                        // fileEhrsToDelete is filled only in edit mode, by onImageRemoved.
                        if (fileEhrsToDelete.size() > 0)
                            deleteEhrFilesFromServer(fileEhrsToDelete);
                        else {
                            hideProgressDialog();
                            allowFinish(getIntent());
                        }
                    } else {
                        hideWithMessage("Some error occurred.");
                    }
                }

                @Override
                public void onFailure(Call<List<FileEhr>> call, Throwable t) {
                    hideWithMessage("No Internet Connection. Please try later.");
                }
            });
        } else {
            // With no new files, the chain goes straight to deletion or finishing.
            if (fileEhrsToDelete.size() > 0)
                deleteEhrFilesFromServer(fileEhrsToDelete);
            else {
                hideProgressDialog();
                allowFinish(getIntent());
            }
        }
    }

    /**
     * The rows from the removed position onward are refreshed because their indices shifted down
     * by one.
     */
    private void removeAt(int position) {
        customImages.remove(position);
        horizontalAdapter.notifyItemRemoved(position);
        horizontalAdapter.notifyItemRangeChanged(position, customImages.size());
    }

    /**
     * Sends every image in the given list as one multipart request, with parts named "0", "1" and
     * so on, plus an id text part. An empty list skips the request and goes straight to
     * postFileEhr.
     */
    private void uploadMultipleFiles(final List<CustomImage> customImages, final long ehrId) {

        if (customImages.size() > 0) {
            List<MultipartBody.Part> files = new ArrayList<>();

            for (int i = 0; i < customImages.size(); i++) {
                files.add(prepareFilePart("" + i, customImages.get(i).getPath()));
            }

            retrofitInterfaceService.uploadMultipleFiles(FileType.EhrFiles.ordinal(), createPartFromString(String.valueOf(ehrId)), files).enqueue(new retrofit2.Callback<List<ImageResponse>>() {
                @Override
                public void onResponse(Call<List<ImageResponse>> call, Response<List<ImageResponse>> response) {
                    // Only HTTP 201 counts as a successful upload.
                    if (response.code() == 201) {
                        List<ImageResponse> imageResponses = response.body();
                        newFileEhrs = new ArrayList<>();
                        // Response entry j is paired with image j by position, so this relies on
                        // the server answering in the order the parts were sent. Each value
                        // becomes the path of a new file entry, named after its image.
                        for (int j = 0; j < imageResponses.size(); j++) {
                            FileEhr fileEhr = new FileEhr(imageResponses.get(j).getValue());
                            fileEhr.setFileName(customImages.get(j).getName());
                            newFileEhrs.add(fileEhr);
                        }
                        // A new record is posted only now that its files are stored. An edited
                        // record already has its id, so its files are linked to it at once.
                        if (!isEditMode)
                            retrofitInterfaceService.submitEhr(ehr).enqueue(postEhrCallBack);
                        else
                            postFileEhr(ehr.getEhrId());
                    } else {
                        buttonUploadEhr.setEnabled(true);
                        hideWithMessage("Some error occurred.");
                    }
                }

                @Override
                public void onFailure(Call<List<ImageResponse>> call, Throwable t) {
                    hideWithMessage("No Internet Connection. Please try later.");
                }
            });
        } else
            postFileEhr(ehr.getEhrId());
    }

    /**
     * The shared failure exit: it re-enables submit, closes the progress dialog and shows the
     * message, so the user can try again.
     */
    private void hideWithMessage(String message) {
        buttonUploadEhr.setEnabled(true);
        hideProgressDialog();
        showMsg(message);
    }

    @NonNull
    private RequestBody createPartFromString(String descriptionString) {
        // Sends the value as a plain text form field in the multipart body.
        return RequestBody.create(MultipartBody.FORM, descriptionString);
    }

    @NonNull
    private MultipartBody.Part prepareFilePart(String partName, String path) {
        // create RequestBody instance from file
        File file = new File(path);
        // The content type is guessed from the file extension; for example "scan.pdf" gives
        // application/pdf and "photo.png" gives image/png.
        RequestBody requestFile = RequestBody.create(MediaType.parse(URLConnection.guessContentTypeFromName(file.getName())), file);

        // MultipartBody.Part is used to send also the actual file name
        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }

    /**
     * The removed position is applied to the on-screen list. A server file is found in
     * previousFileEhr by the count of server files shown before it, since new images sit in front
     * of or after them; a newly added image is dropped from the upload instead.
     */
    @Override
    public void onImageRemoved(int position) {
        // The item is read before removal, so its edit-mode flag is still available afterwards.
        CustomImage removed = customImages.get(position);
        int index = 0;
        // Counts the server files shown before the removed position. For example, with [new A,
        // server S0, server S1], removing position 2 gives index 1, which is S1 in
        // previousFileEhr.
        for (int i = 0; i < position; i++)
            if (customImages.get(i).isEditMode())
                index++;
        removeAt(position);
        // In new-record mode a removal only shortens customImages, which is the list that gets
        // uploaded.
        if (isEditMode && previousFileEhr != null) {
            try {
                // Removing the entry from previousFileEhr keeps its indices aligned with the
                // server items still on screen, so the next removal counts correctly.
                if (removed.isEditMode())
                    fileEhrsToDelete.add(previousFileEhr.remove(index));
                else
                    newlyAddedImages.remove(removed);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The doctor name is hidden for a self reference and shown for any other selection.
        textInputLayoutDoctorName.setVisibility(checkedId == R.id.rb_reference_self ? View.GONE : View.VISIBLE);
    }
}
